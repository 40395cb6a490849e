// Stand-in for the IM SDK core's searchable item (com.alibaba.mobileim.gingko.model.contact.ISearchable, outside code
// no file holds): a type only; what a search result row holds. Its built callers call none of its members.
package com.alibaba.mobileim.gingko.model.contact;

public interface ISearchable {
}
