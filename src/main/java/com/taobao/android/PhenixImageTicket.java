/*
 * Holds the Phenix ImageTicket returned by a fetch and exposes it as AliImageTicketInterface.
 */
package com.taobao.android;

import com.taobao.phenix.loader.ImageTicket;

public class PhenixImageTicket implements AliImageTicketInterface {
    private final ImageTicket ticket;

    public PhenixImageTicket(final ImageTicket ticket) {
        this.ticket = ticket;
    }
}
