package com.taobao.message.eventengine.mtop.report;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Payload of the client-events upload answer; the uploader reads only the result code, so it
 * declares no fields.
 */
public class MtopTaobaoDgwAmpClientEventsResponseData implements IMTOPDataObject {
}
