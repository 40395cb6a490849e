/*
 * Wraps a PhenixTicket as an AliImageTicketInterface; it only stores the ticket.
 */
package com.taobao.android;

import com.taobao.phenix.intf.PhenixTicket;

public class PhenixTicketAdapter implements AliImageTicketInterface {
    private final PhenixTicket mPhenixTicket;

    public PhenixTicketAdapter(PhenixTicket mPhenixTicket) {
        this.mPhenixTicket = mPhenixTicket;
    }
}
