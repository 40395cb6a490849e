/*
 * Builds an in-memory list of searchable contacts, filters it by keyword for a search screen, then
 * renders and opens the matches. prepareData must run before searching or rendering, because it
 * stores the context and IM core that inflateView and onItemClick use later. It fills
 * initDataContact from the contact cache and from the peers of one-to-one conversations.
 * doSearchImpl scans that list through findMatched, which tries several name and id fields before
 * falling back to pinyin matching. initView and setupViewContent split row creation from binding,
 * so a recycled row reuses the ViewHolder kept in its tag.
 */
package com.alibaba.mobileim.search.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.search.SearchResultData;
import com.alibaba.mobileim.search.task.tool.PinYinMatchHelper;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.sdk.android.support.R;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactSearchTask extends BaseSearchTask {

	protected Context mContext;
	protected UserContext mUserContext;
	protected YWIMCore mYWIMCore;
	/**
	 * Created only when the context given to prepareData is an Activity; otherwise it stays null.
	 */
	protected ContactHeadParser mHelper;
	/**
	 * Rebuilt from scratch on each prepareData call, and every search reads it, so results reflect
	 * the contacts as they were when the task was prepared.
	 */
	protected List<SearchResultData> initDataContact;
	/**
	 * Reused across rows to build the "nick(id)" label without a new builder per bind; it is
	 * emptied before each use.
	 */
	private StringBuilder tempSB;

	public ContactSearchTask(){
		title = "联系人";
	}
	
	@Override
	public void prepareData(UserContext userContext, Context context) {
		mUserContext = userContext;
		mYWIMCore = mUserContext.getIMCore();
		mContext = context;
		if(mHelper==null && context instanceof Activity){
			mHelper = new ContactHeadParser((Activity)mContext, null, mUserContext);
		}
		
		// contactIds is filled in step with contactList so that the conversation pass below can
		// skip users already taken from the cache.
		initDataContact = new ArrayList<SearchResultData>();
		List<AbstractContact> contactList = new ArrayList<AbstractContact>();
        List<String> contactIds = new ArrayList<String>();
		if (mYWIMCore != null && mYWIMCore.getContactManager() != null) {
			for(IYWDBContact contact:mYWIMCore.getContactService().getContactsFromCache()){
				// Contacts whose lid ends with this fixed suffix are left out of search; the
				// conversation pass below applies the same test to its peers.
				if(!TextUtils.isEmpty(((AbstractContact) contact).getLid()) && ((AbstractContact) contact).getLid().endsWith("小旺机器人")){
					continue;
				}
				contactList.add((AbstractContact)contact);
				contactIds.add(contact.getUserId());
			}
		}
		List<YWConversation> conversations = mYWIMCore.getConversationService().getConversationList();
		// Walks the conversations from last to first and inserts each new peer at index 0, so the
		// peers keep conversation order at the head. For example, conversations [A, B] with
		// neither peer cached give [A, B, cached...]: B goes in first, then A goes in front of it.
		for(int i=conversations.size()-1;i>=0;i--){
			Conversation conversation = (Conversation) conversations.get(i);
			if(conversation.isP2PConversation()){
				// The conversation id is reduced to the short user id that the contact manager
				// lookup takes.
				String uid = AccountUtils.getShortUserID(conversation.getConversationId());
				if (mYWIMCore.getContactManager() != null) {
					// 单聊会话的对方若不在联系人缓存中，补充到列表头部
					AbstractContact chatContact = (AbstractContact) mYWIMCore.getContactManager().getWXIMContact(uid);
					if (TextUtils.isEmpty(chatContact.getLid()) || !chatContact.getLid().endsWith("小旺机器人")) {
						// contactIds is not extended here, so a peer found in two conversations is
						// added twice; findMatched later skips the repeat by id.
						if(!contactIds.contains(chatContact.getUserId())){
							contactList.add(0,chatContact);
						}
					}
				}
			}
		}
		for (Object obj : contactList) {
			// Each contact is wrapped with this task's mark from getTaskMark().
			SearchResultData item = new SearchResultData(getTaskMark(),(ISearchable) obj);
			initDataContact.add(item);
		}
	}

	@Override
	public List<SearchResultData> doSearchImpl() {
		return doSearch(getSearchParam());
	}

	private List<SearchResultData> doSearch(SearchParam param){
		// A fresh list is returned on each call; an empty or blank keyword leaves it empty.
		List<SearchResultData> searchResult = new ArrayList<SearchResultData>();
		findMatched(searchResult,initDataContact, param.getKeyword());
		return searchResult;
	}
	
	/**
	 * Each data item is added at most once, on the first field that contains the key, tried in
	 * this order: lower-cased show name, group nick, its full spelling, its short spelling, user
	 * id. Otherwise PinYinMatchHelper decides, from the short and full pinyins, whether to add it.
	 */
	private void findMatched(List<SearchResultData> searchResult,List<? extends SearchResultData> dataSet,String key){
		// A blank keyword such as "  " returns no results instead of matching every entry.
		if (dataSet == null || dataSet.isEmpty() || TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim()))
			return ;
		
		// Duplicates are dropped by searchable id, so the first entry with a given id wins.
		Set<Object> singleIdSet = new HashSet<Object>();
		for (SearchResultData searchData : dataSet) {
			ISearchable searchable = searchData.getSearchable();
			if (singleIdSet.contains(searchable.getId()))
				continue;
			singleIdSet.add(searchable.getId());
			String showName = "";
			String tribeNick = "";
			String tribeNickSpell = "";
			String shortTribeNick = "";
			String userId = "";
			// Only the show name is lower-cased here; the keyword and the other fields are
			// compared as given.
			if (searchable.getShowName() != null)
				showName = searchable.getShowName().toLowerCase(Locale.getDefault());
			if(searchable instanceof Contact){
				tribeNick = ((Contact) searchable).getTribeNick();
				tribeNickSpell = ((Contact) searchable).getTribeNickSpell();
				shortTribeNick = ((Contact) searchable).getShortTribeNickSpell();
				userId = ((Contact) searchable).getUserId();
				// Spellings are generated lazily, the first time a contact without pinyins is
				// searched, so that the getPinyins call below can see them.
				if(searchable.getPinyins() == null || searchable.getPinyins().length == 0)
					((Contact) searchable).generateSpell();
			}
			String shortNames[] = null;
			if (searchable.getShortPinyins() != null)
				shortNames = searchable.getShortPinyins();
			String names[] = null;
			if (searchable.getPinyins() != null)
				names = searchable.getPinyins();
			if (showName.contains(key)) {
				searchResult.add(searchData);
			} else if(!TextUtils.isEmpty(tribeNick) && tribeNick.contains(key)){
                searchResult.add(searchData);
            }else if(!TextUtils.isEmpty(tribeNickSpell) && tribeNickSpell.contains(key)){
				searchResult.add(searchData);
			}else if(!TextUtils.isEmpty(shortTribeNick) && shortTribeNick.contains(key)){
				searchResult.add(searchData);
			}else if(userId.contains(key)){
				searchResult.add(searchData);
			} else {
				PinYinMatchHelper.findPinYinsMatch(shortNames, names, key, searchResult, searchData);
			}
		}
	}
	
	@Override
	public View inflateView(View convertView, ViewGroup parent, int position,SearchResultData obj) {
		// The inflater comes from the context stored by prepareData, so that call must come first.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = initView(convertView, parent, inflater);
		setupViewContent(view, position, obj);
		return view;
	}	
	
	public View initView(View convertView, ViewGroup parent, LayoutInflater inflater) {
		View view = convertView;
		// Only a newly inflated row gets a holder; a recycled convertView already carries one in
		// its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.fts_search_result_contact_item, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.headView = (WXNetworkImageView) view.findViewById(R.id.head);
			holder.middleContent = (TextView) view.findViewById(R.id.middle_content);
			view.setTag(holder);
		}
		return view;
	}
	
	public View setupViewContent(View view, int position,SearchResultData data) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Contact contact = (Contact) data.getSearchable();
		// The "showTribeMemberNick" preference is read as true when it is unset.
		boolean needShowTribeNick = IMPrefsTools.getBooleanPrefs(mContext,"showTribeMemberNick", true);
		// The contact is stored on the head view's tag before its avatar URL is loaded.
		holder.headView.setTag(contact);
		holder.headView.setIMImageUrl(contact.getAvatarPath());
		
		if(!needShowTribeNick){
			holder.middleContent.setText(data.matcherSearchTitle(contact.getShowName()));
		}else{
			if(!TextUtils.isEmpty(contact.getTribeNick())){
				if(tempSB == null)
					tempSB = new StringBuilder();
				else
					tempSB.delete(0, tempSB.length());
				// For example, nick "Tom" with short id "tom01" shows "Tom(tom01)"; when the nick
				// equals the short id, only the nick is shown. This branch sets plain text,
				// without matcherSearchTitle.
				if (!contact.getTribeNick().equals(contact.getShortUserid())) {
					tempSB.append(contact.getTribeNick()).append("(").append(contact.getShortUserid()).append(")");
				} else {
					tempSB.append(contact.getTribeNick());
				}
				holder.middleContent.setText(tempSB.toString());
			}else{
				holder.middleContent.setText(data.matcherSearchTitle(contact.getShowName()));
			}
		}
		return view;
	}
	
	private static class ViewHolder {
		WXNetworkImageView headView;
		TextView middleContent;
	}
	
	@Override
	public void onItemClick(SearchResultData searchResultData) {
		// Opens the chat screen for the contact's user id and the current appkey, started from the
		// context given to prepareData.
		Contact contact = (Contact) searchResultData.getSearchable();
		YWIMKit ywimKit = (YWIMKit) mUserContext.getIMKit();
		Intent intent = ywimKit.getChattingActivityIntent(contact.getUserId(), mUserContext.getAppkey());
		mContext.startActivity(intent);
	}
}
