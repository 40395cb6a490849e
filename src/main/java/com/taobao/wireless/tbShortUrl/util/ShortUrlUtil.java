/*
 * Converts long URLs to short links and back, either offline through match entities loaded from an
 * XML config, online through HttpHelper, or offline first with an online fallback. Public encode
 * and decode methods first start a one-time background XML parse through xmlInit, build a
 * CodeResult seeded with the input, then dispatch on parseType to private helpers that overwrite
 * its item URL. Offline helpers ask MEContainer for a matching entity and URLHandler for the
 * rewrite. Online helpers send the URL through HttpHelper and read the returned JSON with a parser
 * matching that server's field names. A miss or an unusable reply leaves the input URL as the
 * result.
 */
package com.taobao.wireless.tbShortUrl.util;

import android.util.Log;

import com.taobao.wireless.tbShortUrl.entity.CodeResult;
import com.taobao.wireless.tbShortUrl.entity.DecodeEntity;
import com.taobao.wireless.tbShortUrl.entity.EncodeEntity;
import com.taobao.wireless.tbShortUrl.entity.MEContainer;
import com.taobao.wireless.tbShortUrl.helper.HttpAsyncTask;
import com.taobao.wireless.tbShortUrl.helper.HttpHelper;
import com.taobao.wireless.tbShortUrl.helper.URLHandler;
import com.taobao.wireless.tbShortUrl.helper.XmlParseTask;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlUtil {

	private static final String DEFAULT_FMT_FILE = "shortURL.xml";
	
	/**
	 * Lock object for xmlInit; being one static constant, every concurrent caller synchronizes on
	 * the same instance.
	 */
	private static final Long LOCL_SYM=1111L;
	
	public static final Integer OFF_LINE_PARSE = 0;
	
	public static final Integer ON_LINE_PARSE = 1;
	
	public static final Integer ORI_ON_LINE_PARSE = 3;
	
	public static final Integer AUTO_PARSE = 2;
	
	/**
	 * Set once the XML parse thread has been started, not when parsing finishes; completion is
	 * reported separately by XmlParseTask.isParseOver.
	 */
	public static AtomicBoolean isXmlParse = new AtomicBoolean(false);
	
	//初始化xml配置文件
	public static void xmlInit(){
		synchronized (LOCL_SYM) {
			// Checking the flag again inside the lock keeps two racing callers from both starting
			// a parse thread.
			if(isXmlParse.get()){
				return;
			}
			init();
			isXmlParse = new AtomicBoolean(true);
		}
	}
	
	/**
	 * Parses the XML config on a new thread so the caller does not wait; a failure to start it is
	 * only logged, and xmlInit still sets the flag afterwards.
	 */
	private static void init() {
		try {
			XmlParseTask xmlTask = new XmlParseTask("/config/"+DEFAULT_FMT_FILE);
			Thread t = new Thread(xmlTask);
			t.start();
		} catch (Exception e) {
			Log.e("xml-parse:", "default xml parse error,detail:", e);
		}
	}
	
	/**
	 * Unlocked pre-check, so calls after the first one skip the synchronized block.
	 */
	private static void isXmlInit(){
		if(!isXmlParse.get()){
			xmlInit();
		}
	}
	
	/* 
	 * @param  srcUrl : source url
	 * @param  xmlCheck: 是否启用正则匹配 
	 * @return  match result or srcUrl	
	 */
	@Deprecated
	public static String encodeShortUrl(String srcUrl,boolean xmlCheck){
		// Null or empty input comes back as is, and with xmlCheck false the input is also returned
		// untouched because destUrl starts as srcUrl.
		if(null==srcUrl || "".equals(srcUrl)){
			return  srcUrl;
		}
		String destUrl = srcUrl;
		//是否需要正则匹配
		if(xmlCheck){ 
			//获取匹配介体
			EncodeEntity ent = MEContainer.getInstance().getEncodeMatchEntity(srcUrl);
			if(null==ent){ 
				return srcUrl; 
			}
			//获取转化short url地址
			destUrl = URLHandler.encodeURL(ent,srcUrl);  
			if(null==destUrl || "".equals(destUrl)){ 
				return srcUrl; 
			}
			//获取需要继承的参数 
			String appendParamURL = URLHandler.getAppendParamURL(ent,srcUrl);
			//判断url为空否 
			if(null==appendParamURL || "".equals(appendParamURL)){ 
				return destUrl; 
			}
			// Unlike parseOffline, this path adds no domain prefix and carries parameters through
			// getAppendParamURL instead of getAllParamURL.
			destUrl = destUrl+"?"+appendParamURL;
		} 
		return destUrl;
	}
	
	/* 
	 * @param short url : source url
	 *  
	 * @return  符合规则url或原url不做任何处理
	 */
	@Deprecated
	public static String decodeSrcUrl(String short_url){
		if(null==short_url || "".equals(short_url)){
			return short_url;
		}
		//获取匹配介体
		DecodeEntity mated = MEContainer.getInstance().getDecodeMatchEntity(short_url);
		if(null==mated){
			return short_url;
		}
		//获取源url地址
		return URLHandler.decodeURL(mated,short_url);
	}
	
	
	/* 
	 * @param srcUrl : source url
	 *  parseType:解析种类 0 离线匹配 1 在线匹配 2 离线匹配->在线匹配~ 
	 * @return  match result or srcUrl	
	 */
	public static CodeResult encodeShortUrl(String srcUrl,Integer parseType){
		//判断xml是否初始化完成
		isXmlInit();
		
		// Seeded with the input in both URL positions, so every early return hands the input back
		// unchanged.
		CodeResult result = new CodeResult(srcUrl,parseType,srcUrl);
		if(null==srcUrl || "".equals(srcUrl)||null==parseType){
			return result;
		}
		if(parseType.equals(OFF_LINE_PARSE)){
			// Offline matching needs the XML rules, so until the background parse is over the
			// input is returned without matching.
			if(!XmlParseTask.isParseOver()){
				Log.e("xml-parse:", "xml parse not done,return input param");
				return result;
			}
			result = parseOffline(result,srcUrl);
		}else if(parseType.equals(ON_LINE_PARSE)){
			result = parseOnline(result,srcUrl);
		}else if(parseType.equals(AUTO_PARSE)){
			result = parseOffline(result,srcUrl);
			// Online encoding runs only when the offline item URL is empty or equals the input
			// ignoring case.
			if(!isLocalParseSuccess(result)){
				result = parseOnline(result,srcUrl);
			}
		} 
		// Any other parseType, ORI_ON_LINE_PARSE included, leaves the seeded result, so the input
		// is returned.
		return result;
	}
	
	
	/**
	 * Returns result unchanged when no entity matches srcUrl or URLHandler gives an empty rewrite.
	 */
	private static CodeResult parseOffline(CodeResult result,String srcUrl){
		EncodeEntity ent = MEContainer.getInstance().getEncodeMatchEntity(srcUrl);
		if(null==ent){ 
			Log.e("match-action:", "not found match entity");
			return result; 
		}
		//获取转化short url地址
		String destUrl = URLHandler.encodeURL(ent,srcUrl);  
		if(null==destUrl || "".equals(destUrl)){
			Log.e("http-action:", "URLHandler.encodeURL result is null!");
			return result; 
		}
		// A rewrite equal to the input, ignoring case, is no real conversion, so only a changed
		// value gets the fixed short-link domain in front.
		if(!destUrl.equalsIgnoreCase(srcUrl)){
			//解析离线匹配成功 添加域名
			destUrl = "http://shortlink.example"+destUrl;
		}
		result.setItemUrl(destUrl);
		//获取需要继承的参数 
		String appendParamURL = URLHandler.getAllParamURL(ent,srcUrl);
		if(null!=appendParamURL && !"".equals(appendParamURL)){
			result.setItemUrl(destUrl+"?"+appendParamURL);
		}
		return result;
	}
	
	
	/**
	 * On an empty or failed reply the item URL is reset to srcUrl, which in AUTO_PARSE replaces
	 * the failed offline result.
	 */
	private static CodeResult parseOnline(CodeResult result,String srcUrl){
		//获取转化short url地址
		String destUrl = null;  
		String js_res = HttpHelper.encodeByRemoteServer(srcUrl);
		destUrl = getHttpResultDetail(js_res);
		if(null!=destUrl && !"".equals(destUrl)){
			result.setItemUrl(destUrl);
		}else{
			result.setItemUrl(srcUrl);
		}
		return result;
	}
	
	
	
	/* 
	 * @param short url : source url
	 *  0 离线匹配 1在线匹配 3原服务器在线匹配 2 离线匹配->在线匹配
	 * @return  符合规则url或原url不做任何处理
	 */
	public static CodeResult decodeSrcUrl(String short_url,Integer parseType){
		//判断xml是否初始化完成
		isXmlInit();
				
		// Seeded the same way as in encodeShortUrl, so early returns echo short_url.
		CodeResult codeResult = new CodeResult(short_url,parseType,short_url);
		if(null==short_url || "".equals(short_url)||null==parseType){
			return codeResult;
		}
		if(parseType.equals(OFF_LINE_PARSE)){
			if(!XmlParseTask.isParseOver()){
				return codeResult;
			}
			codeResult = deParseOffline(codeResult,short_url);
			
		}else if(parseType.equals(ON_LINE_PARSE)){
			codeResult = deParseOnline(codeResult,short_url);
		}else if(parseType.equals(AUTO_PARSE)){
			codeResult = deParseOffline(codeResult,short_url);
			if(!isLocalParseSuccess(codeResult)){
				codeResult = deParseOnline(codeResult,short_url);
			}
		}else if(parseType.equals(ORI_ON_LINE_PARSE)){ 
			codeResult = deParseOnlineByOri(codeResult,short_url);
		}
		return codeResult;
	}
	
	/**
	 * The value from decodeURL is stored as returned and gets no domain prefix; an empty value
	 * counts as a local miss in AUTO_PARSE.
	 */
	private static CodeResult deParseOffline(CodeResult result,String short_url){
		//获取匹配介体
		DecodeEntity mated = MEContainer.getInstance().getDecodeMatchEntity(short_url);
		if(null==mated){
			return result;
		}
		//获取解析url存储
		String srcURL = URLHandler.decodeURL(mated,short_url);
		result.setItemUrl(srcURL);
		return result;
	}
	
	private static CodeResult deParseOnline(CodeResult result,String short_url){
		//短链url转现url 
		String srcUrl = null ;
		String js_res = HttpHelper.decodeByRemoteServer(short_url);
		srcUrl = getHttpResultDetail(js_res);
		if(null!=srcUrl && !"".equals(srcUrl)){
			result.setItemUrl(srcUrl);
		}else{
			result.setItemUrl(short_url);
		}
		return result;
	}
	
	/**
	 * The original server replies with errorcode and sourceurl fields, hence its own parser.
	 */
	private static CodeResult deParseOnlineByOri(CodeResult result,String short_url){
		//短链url转现url 
		String srcUrl = null ;
		String js_res = HttpHelper.decodeByOriRemoteServer(short_url);
		srcUrl = getOriDecodeHttpResultDetail(js_res);
		if(null!=srcUrl && !"".equals(srcUrl)){
			result.setItemUrl(srcUrl);
		}else{
			result.setItemUrl(short_url);
		}
		return result;
	}
	/**
	 * Reads the url field from the server's JSON, where a code of zero or below means success. It
	 * returns null for empty input, a positive code, an empty url, or JSON that fails to parse,
	 * which includes a missing code field because getInt throws JSONException.
	 */
	private static String getHttpResultDetail(String js_res){
		String ret = null;
		if(null==js_res || "".equals(js_res)){
			return ret;
		}
		try {
			JSONObject json = new JSONObject(js_res);
			Integer code = json.getInt("code");
			if(null!=code&&code.intValue()<=0){
				String url = json.getString("url");
				if(null!=url && !"".equals(url)){
					ret = url;
				}else{
					Log.e("http-action:", "http encode or decode result is null!");
				}
			}else{
				Log.e("http-action:", "http encode or decode action fail,detail:"+json.getString("msg"));
			}
		} catch (JSONException e) {
			Log.e("http-action:", "http encode or decode result to json error,result:"+js_res);
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	private static boolean isLocalParseSuccess(CodeResult result){
		boolean res = false;
		if(null!=result.getItemUrl() && !"".equals(result.getItemUrl())){
			res = (!result.getItemUrl().equalsIgnoreCase(result.getSrcUrl()))?true:false;
		}
		return res;
	}
	
	/*
	* @param  srcUrl
	* @param  timeout <=0 离线匹配逻辑  >0 发送http请求
	* @param  parseType:解析种类
	*  
	*/
	public static CodeResult encodeShortUrlByTimeOut(String srcUrl,Long timeout,Integer parseType){
		CodeResult codeResult = new CodeResult(srcUrl,parseType,srcUrl);
		if(null==srcUrl || "".equals(srcUrl) || null==parseType ){
			return codeResult;
		}
		
		isXmlInit();
		
		// A timeout of zero or below skips the network and uses only offline matching.
		if(timeout<=0){ 
			//走离线匹配逻辑
			codeResult = parseOffline(codeResult,srcUrl);
		}else{
			//启动http异步任务，最多等待2秒
			HttpAsyncTask task = new HttpAsyncTask(srcUrl,parseType,timeout);
			try {
				// Waits at most 2000 ms for the task whatever timeout is, since timeout is handed
				// to the task itself; a wait timeout or any other failure falls back to offline
				// matching on the seeded result.
				codeResult = (CodeResult) task.execute(new Object()).get(2000L, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				//响应超时 执行离线解析并返回
				Log.e("http-action:", "request to ori server url timeout!");
				codeResult = parseOffline(codeResult,srcUrl);
				Log.e("match-action:", codeResult.toString());
			}catch(Exception e){
				Log.e("http-action:", "request to ori server url exception:"+e.getMessage());
				codeResult = parseOffline(codeResult,srcUrl);
			}
		}
		return codeResult;
	}
	
	
	/**
	 * Calls the original server synchronously and keeps srcUrl as the item URL when the reply
	 * yields nothing.
	 */
	public static CodeResult encodeShortUrlByTimeOutAction(String srcUrl,Long timeout,Integer parseType){
		CodeResult codeResult = new CodeResult(srcUrl,parseType,srcUrl);
		String oriHttpDetail = getOriHttpResultDetail(HttpHelper.encodeByOriRemoteServer(srcUrl));
		if(null==oriHttpDetail || "".equals(oriHttpDetail)){
			codeResult.setItemUrl(srcUrl);
		}else{
			codeResult.setItemUrl(oriHttpDetail);
		}
		return codeResult;
	}
	
	/**
	 * Parses the original server's encode reply, where, unlike getHttpResultDetail, a positive
	 * code means success and the link is in shortUrl; every failure returns null.
	 */
	private static String getOriHttpResultDetail(String js_res){
		String ret = null;
		if(null==js_res || "".equals(js_res)){
			return ret;
		}
		
		try {
			JSONObject json = new JSONObject(js_res);
			Integer code = json.getInt("code");
			if(null!=code&&code.intValue()>0){
				String url = json.getString("shortUrl");
				// Rewrites every occurrence of the old domain in the returned link to the current
				// short-link domain.
				if(null!=url && !"".equals(url)){
					//替换结果中的旧域名
					ret = url.replaceAll("http://legacy-link.example", "http://shortlink.example");
				}else{
					Log.e("http-action:", "ori http encode or decode result is null!");
				}
			}else{
				Log.e("http-action:", "ori http encode or decode action fail,detail:"+json.getString("msg"));
			}
		} catch (JSONException e) {
			Log.e("http-action:", "ori http encode or decode result to json error,result:"+js_res);
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	/**
	 * Parses the original server's decode reply: errorcode of zero or below is success and the URL
	 * is in sourceurl; every failure returns null.
	 */
	private static String getOriDecodeHttpResultDetail(String js_res){
		String ret = null;
		if(null==js_res || "".equals(js_res)){
			return ret;
		}
		
		try {
			JSONObject json = new JSONObject(js_res);
			Integer code = json.getInt("errorcode");
			if(null!=code&&code.intValue()<=0){
				String url = json.getString("sourceurl");
				if(null!=url && !"".equals(url)){
					ret = url;
				}else{
					Log.e("http-action:", "ori http  decode result is null!");
				}
			}else{
				Log.e("http-action:", "ori http decode action fail!");
			}
		} catch (JSONException e) {
			Log.e("http-action:", "ori http encode or decode result to json error,result:"+js_res);
			e.printStackTrace();
		}
		
		return ret;
	}
	
	
	
}
