/*
 * Empty payload type for the template-list reply; it declares no fields.
 */
package com.taobao.taolive.room.dx;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TemplateListResponseData implements IMTOPDataObject {
}
