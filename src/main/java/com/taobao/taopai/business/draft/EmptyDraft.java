/*
 * An empty class with no fields, constructors or methods declared.
 */
package com.taobao.taopai.business.draft;

public class EmptyDraft {
}
