/*
 * Empty abstract base with no fields or methods; subclasses inherit nothing.
 */
package com.alibaba.triver.ebiz.adapter;

public abstract class AddressViewHolder {

}
