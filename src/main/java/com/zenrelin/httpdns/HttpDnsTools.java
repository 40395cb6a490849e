/*
 * Resolves host names over HTTP and feeds the answers into the shared cache and an optional local
 * file. sendRequest gathers the hosts to look up and splits them into batches. Each batch goes to
 * sendOneNetworkRequest, which posts it to a server picked by index, follows at most one redirect
 * and checks the response checksum. It then hands the body to answerJsonReslove, which fills
 * HttpDnsCacheTable and the server list in HttpDnsArgs. For server data, the parser then calls
 * storageHandler to write the cache back through buildJsonFromLocal. All shared state lives in
 * singletons fetched on each call.
 */
package com.zenrelin.httpdns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * HttpDns的工具类，里面的接口都是静态接口，供有的模块调用
 * @note 该工具库目的只为httpdns内部各功能模块提供公共接口，外部同事不要使用该类!!!!!!
 *
 */
public class HttpDnsTools {

	/**
	 * 默认的从文件读取数据生效时间
	 */
	final static long DEFAULT_FILE_TTL	  		  = 30;  //缓存过期默认30s
	
	/*
	 * 单个服务器每次最多尝试次数
	 */
	final static int  SINGLE_MAXTIME			  = 5;
	
	/**
	 * 判断字符串是否为逻辑上的域名
	 * @param front
	 * @return {true || false}
	 */
    public static boolean isLogicHost(String front){

        //域名不能为空
        if(front == null)
            return false;

        //长度范围1-255
        char[] front_byte = front.toCharArray();
        // Length is counted in chars, so an empty string is rejected here.
        if(front_byte.length <= 0 || front_byte.length > 255)
            return false;

        //只能包含A-Z a-z 0-9 和 . -
        for(int i = 0; i < front_byte.length; i++){
            // Any char outside ASCII letters, digits, dot and hyphen rejects the name. Where dots
            // and hyphens sit is not checked, so "-..a" passes.
            if( !( (front_byte[i] >= 'A' && front_byte[i] <= 'Z') || (front_byte[i] >= 'a' && front_byte[i] <= 'z') || (front_byte[i] >= '0' && front_byte[i] <= '9') || (front_byte[i] == '.') || (front_byte[i] == '-')) ){
                return false;
            }
        }
        return true;
    }

    /**
     * 是否为httpdns可解析的域名
     * @param address
     * @return
     */
	public static boolean lawDomain(String address){
		if(!isLogicHost(address))
			return false;

		// Beyond the character check, the name must contain one of three fixed substrings anywhere
		// in it.
		if(!address.contains("alicdn")&&!address.contains("taobaocdn")&&!address.contains("tb.cn"))
			return false;

		return true;
	}

	/**
     * 判断字符串是否为IP(0.0.0.0~255.255.255.255)
     * 
     * @param ipAddress
     * @return {true || false}
     */
    public static boolean IsLogicIP(String ipAddress) {
        String ipformat = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        if (null == ipAddress)  return false;
        Pattern pattern = Pattern.compile(ipformat);
        Matcher matcher = pattern.matcher(ipAddress);
        return matcher.matches();
    }

	public static boolean isNumeric(String str){
		if(str==null){
			return false;
		}
		// The * allows zero digits, so the empty string counts as numeric, while signs and decimal
		// points do not.
		Pattern pattern = Pattern.compile("[0-9]*");
		if(!pattern.matcher(str).matches()){
			return false;
		}
		return true;
    }

	public static long currentTimeMillis(){
		long current=System.currentTimeMillis();
		return current;
	}
	
	/**
	 * 从本地cache缓存中得到所有的需要查询的域名解析HostList
	 * @param Type
	 * @return
	 */
	public static String getAllDomainsNeedQuery(ThreadType Type) {
		// Starting empty lets the end of the method spot that nothing was added and return null
		// instead.
		String ret="";
		HttpDnsCacheTable httpDnsCacheTable = HttpDnsCacheTable.getInstance();
		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		if(httpDnsCacheTable == null){
			return null;
		}
		// isServer records whether ret already holds text, which decides whether a newline
		// separator goes before the next block.
		boolean isServer=false;
		if(httpDnsArgs != null && httpDnsArgs.isNeedUpdateHttpDnsServer()){//1、需要更新服务器
			isServer=true;
			ret = ret + httpDnsArgs.getHttpDnsServerDomain();
		}
		//2.需要请求域名的数量
		String domains=httpDnsCacheTable.getStringAllQueryHost();
		if(domains!= null){
			
			if(isServer)
				ret += '\n' + domains;//加入换行分隔符
			else
				ret += domains;
			isServer=true;
		}
		
		// Timeout and network-change runs also add every cached host, not only those queued for
		// lookup.
		if(Type == ThreadType.HTTPDNSREQUEST_TIMEOUT ||
		   Type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE){
			
			domains = httpDnsCacheTable.getStringAllCacheHost();
			if(domains!= null){
				if(isServer)
					ret += '\n' + domains;
				else
					ret += domains;
				isServer=true;
			}
		}
		
		if(ret.equals("")){//不需要请求任何域名，主要用来判断timeout 或 newadd没有需要site列表
			return null;
		}

		return ret;
	}
	
	/**
	 * List form of getAllDomainsNeedQuery, used by sendRequest. It returns an empty list instead
	 * of null, and a timeout run puts the server domain first even when no server update is
	 * flagged.
	 */
	public static ArrayList<String> getAllDomainsNeedQueryList(ThreadType Type) {
		ArrayList <String> ret = new ArrayList<String> ();
		HttpDnsCacheTable httpDnsCacheTable = HttpDnsCacheTable.getInstance();
		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		if(httpDnsCacheTable == null){
			return ret;
		}
		if(httpDnsArgs != null && httpDnsArgs.isNeedUpdateHttpDnsServer() || Type == ThreadType.HTTPDNSREQUEST_TIMEOUT){//1、需要更新服务器
			ret.add(httpDnsArgs.getHttpDnsServerDomain());
		}

		//2.需要请求域名的数量
		ArrayList<String> list = httpDnsCacheTable.getStringAllQueryHostList();
		if(list != null){
			for(int i = 0; i < list.size(); i++)
				ret.add(list.get(i));
		}
		
		if(Type == ThreadType.HTTPDNSREQUEST_TIMEOUT ||
		   Type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE){
			list = httpDnsCacheTable.getStringAllCacheHostList();
			if(list != null){
				for(int i = 0; i < list.size(); i++)
					ret.add(list.get(i));
			}
		}

		return ret;
	}
	
	
	/**
	 * 用于newadd线程，如果需要查询的域名少于2个，
	 * 则等待1s
	 * @param Type
	 */
	public static void waitForNewAddHost(ThreadType Type){
		HttpDnsLog.Loge("httpdns", "启动新域名解析线程   name "+Thread.currentThread().getName()+" id:"+Thread.currentThread().getId());
		if(Type == ThreadType.HTTPDNSREQUEST_NEWADD){
		try{
			HttpDnsCacheTable httpDnsCacheTable = HttpDnsCacheTable.getInstance();
			// sendRequest calls this before building its host list, so during this one-second wait
			// newly queued hosts can still join that list.
			if(httpDnsCacheTable.queryHostNumber() < 2){//没达到2个的话，保留1s
				Thread.sleep(1000);
			}
			
			
		}catch(InterruptedException e){
			if(HttpDnsArgs.enableDebug())
			e.printStackTrace();
		}
		}
	}

	/**
	 * A true result marks the failing URL as the fixed one, which makes sendOneNetworkRequest
	 * report 2.
	 */
	static boolean isConnectByFixedServerIp(String url){
		if(HttpDnsArgs.getInstance().getDomainUrl().equals(url)){
			return true;
		}
		else{
			return false;

		}
	}
	
	/**
	 * The hdns header is split on '&', and the check passes when one piece equals "mc=" plus the
	 * checksum of the body. For example, "x=1&mc=abc" passes only if the body's checksum is abc.
	 * The body was read with readLine, so the checksum covers the lines joined without line
	 * breaks.
	 */
	static boolean isCheckSumCorrect(String methodCode, String hdns, StringBuffer answer){
		String[] codelist = hdns.split("&");
		boolean result = false;
		if(codelist.length > 0){
			if(HttpDnsBlockBox.getInstance() == null){
				HttpDnsLog.Loge("httpdns", "请先初始化httpdns");
			}
			String date = answer.toString();
			String checkmacro = "mc=" + HttpDnsBlockBox.getInstance().getCheckSum(date);
			for(int i = 0; i < codelist.length; i++){

				if(checkmacro.equals(codelist[i])){
					result = true;
					break;
				}

			}

			
		}
		if(!result){
			HttpDnsLog.Loge("httpdns", "校验码错误answer is:"+answer);
		}
		return result;
	}

	/*
	 * 构造http请求连接
	 */
	static HttpURLConnection getServerConnection(URL url,String macro, String hostName, String redirectCookie) throws IOException{
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();

		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		// The security header is built from the host list and the checksum. If it cannot be built,
		// null is returned and the caller counts a failure for this server.
		String sec_header = httpDnsArgs.getQueryArgsSecurity(hostName, macro);
		if(conn == null || sec_header == null) {
			return null;
		}
		HttpDnsLog.Logd("httpdns", "httpdns url : " + url.toString());
		// Redirects are turned off so that a 302 reaches sendOneNetworkRequest, which resends with
		// the Set-Cookie value to the Location URL.
		conn.setInstanceFollowRedirects(false);
		
		//构建请求参数
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(httpDnsArgs.getHttpDnsConnectionTimeout());
		conn.setReadTimeout(httpDnsArgs.getHttpDnsRequestTimeout());

		conn.setRequestProperty("Connection", "close");
		conn.setRequestProperty("hdns", sec_header);
		//如果是重定向请求，在cookie中设置参数，提供给server会话记录
		if(redirectCookie != null && redirectCookie.length() > 0){
			HttpDnsLog.Logd("httpdns", "[getServerConnection] redirrect");
			// Only the text before the first semicolon is sent, so "sid=42; Path=/" becomes
			// "sid=42". A value made only of semicolons splits to an empty array and yields null.
			String[] strs = redirectCookie.split(";");
			if(strs.length <= 0){
				return null;
			}
			conn.setRequestProperty("Cookie", strs[0]);
			HttpDnsLog.Logd("httpdns", "cookie : "+strs[0]);
		}
		
		
		//向服务器发送请求
		conn.setDoOutput(true);//允许输出
		// Nothing is sent yet: the caller opens the stream by writing the body, then reads the
		// reply.
		return conn;
	}
	
	/*
	 * 向服务器请求一次网络请求
	 * 返回1：解析成功；返回2：访问固定服务器地址失败；返回0：其它失败
	 */
	public static int sendOneNetworkRequest(int serverNum, String hostName, ThreadType Type, ArrayList<String> hostsNeedQuery, boolean hitTimeout){
		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		String domainURL = httpDnsArgs.getUrl(hitTimeout, serverNum);

		String macro = HttpDnsBlockBox.getInstance().getCheckSum(hostName);

		String method_code=""; // 用来区分httpdns请求类型
		// A 32-char checksum of the host list selects protocol 2.0 and is sent in the header.
		// Anything else falls back to 1.0 with a null macro, and the reply checksum is then not
		// checked.
		if (!macro.equals("") && macro.length() == 32) {
			method_code = "2.0";
		} else {
			method_code = "1.0";
			macro = null;//本地不能生成校验码时，macro取为null
		}


		int ret = 0;
		// Two passes allow the first request plus one redirect. A second 302 ends the loop, and
		// the method returns 0.
		int maxRedirect = 2;
		String redirectCookie = null;

		int i;
		for(i = 0 ; i < maxRedirect; i++){
			HttpURLConnection conn = null;
			try{
				try{
					URL url = new URL(domainURL);
					conn = getServerConnection(url, macro, hostName, redirectCookie);//根据URL获取一个连接
					if(conn == null){//无法构造请求头时，返回为null
						// This overwrites any hitTimeout passed in, so the result depends only on
						// whether this URL is the fixed one.
						hitTimeout = isConnectByFixedServerIp(domainURL);
						httpDnsArgs.failCountInc(serverNum);
						break;
					}
					OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());//获取输出
					out.write(hostName);//向输出中写入要请求的域名
					out.flush();

					//读取服务器的返回结果
					StringBuffer answer = new StringBuffer();
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String inputLine = null;
					while((inputLine = in.readLine()) != null){
						answer.append(inputLine);
					}

					out.close();
					in.close();


					// The status is read after the body. With the standard implementation, a
					// status of 400 or more makes getInputStream throw, so those cases land in the
					// catch block, while a 302 arrives here.
					int httpstatus = conn.getResponseCode();


					if (httpstatus != HttpURLConnection.HTTP_OK) {
						HttpDnsLog.Loge("httpdns", "response code :" + httpstatus);
						if (httpstatus == HttpURLConnection.HTTP_MOVED_TEMP) {
							// The next pass posts the same host list to the Location URL, carrying
							// this cookie.
							redirectCookie = conn.getHeaderField("Set-Cookie");
							HttpDnsLog.Loge("httpdns", "redirrectCookie" + redirectCookie);
							String serverResp = conn.getHeaderField("Location");
							domainURL = serverResp;
							continue;
						} else {
							httpDnsArgs.failCountInc(serverNum);
							ret = 0;
							return ret;
						}
					}

					//从返回的结构中，得到hdns。。。
					String hdns = conn.getHeaderField("hdns");
					// A missing or short hdns header returns 0 without counting a server failure.
					if(hdns == null || hdns.length() < 32){//没有hdns头文件，或则校验码长度不对
						ret = 0;
						return ret;
					}
					hdns.trim();

					//通过校验和，validate方式确定httpdns
					if(method_code.equals("2.0") && !isCheckSumCorrect(method_code, hdns, answer)){
						// A checksum mismatch counts a failure and leaves the loop, giving 2 if
						// this was the fixed URL and 0 otherwise.
						httpDnsArgs.failCountInc(serverNum);
						hitTimeout = isConnectByFixedServerIp(domainURL);
						break;
					}
					//返回正确则继续读取。。。
					answerJsonReslove(answer.toString(), 1L);
					// Returning 1 makes sendRequest stop trying further servers for this batch.
					httpDnsArgs.setTimeoutEnd();
					return 1;

				}
				catch(Exception e){
					e.printStackTrace();
					// Any exception counts a failure, including one from an error status. If it
					// came from the fixed URL, the final result becomes 2.
					if(httpDnsArgs.getDomainUrl().equals(domainURL)){
						hitTimeout = true;
					}
					ret = 0;
					httpDnsArgs.failCountInc(serverNum);// 发生异常，则增加失败次数
					break;

				}
			} catch (AssertionError e) {
				// AssertionError is an Error, not an Exception, so it needs its own catch. It ends
				// the attempt without counting a failure.
				HttpDnsLog.Loge("httpdns", "libcore bug");
				break;
			}
			finally{
				// This runs after every pass, including those that return, so a timeout run always
				// clears the domain timeout flag.
				if (Type == ThreadType.HTTPDNSREQUEST_TIMEOUT) {
					HttpDnsArgs.getInstance().setDomainTimeoutFlags(false);
				}
			}
		}

		//重定向次数用完
		if(i >= maxRedirect){
			return ret;
		}

		// Only breaks reach here. A result of 2 makes sendRequest set hitTimeOut for the next
		// server attempt.
		if(hitTimeout == true){
			return 2;
		}
		else
			return ret;

	}


	/*
	 * 向服务器轮询http请求
	 */
	public static void sendRequest(ThreadType Type){

		ArrayList<String> list=new ArrayList<>();
		int hostPerTime = 0;
		boolean hitTimeOut = false;
		waitForNewAddHost(Type);

		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		
		ArrayList<String> hostsNeedQuery = getAllDomainsNeedQueryList(Type);
		if(hostsNeedQuery == null || hostsNeedQuery.isEmpty()){
			return;
		}
		
		// The number of batches is size/29 + 1. For example, 30 hosts give two batches of 29 and
		// 1.
		int maxHostSend = 29; //每次请求最多携带的域名数
		int forTime = (hostsNeedQuery.size()/(maxHostSend))+1;//计算需要发送的次数
		for(int count = 0; count< forTime;count++){
			hostPerTime = 0;
			String hostName = "";
			// This joins up to 29 hosts starting at offset count*29, separated by newlines.
			while(count * (maxHostSend) + hostPerTime < hostsNeedQuery.size() && hostPerTime< maxHostSend){
				if(hostPerTime > 0){
					hostName = hostName+"\n";
				}
				hostName+= hostsNeedQuery.get(count * (maxHostSend) + hostPerTime);//加入需要请求的域名
				hostPerTime++;
			}
			// An empty batch occurs when the host count is a multiple of 29; 58 hosts give forTime
			// 3 with an empty third batch, and returning here ends the run.
			if(hostName.equals("")){//如果没有请求内容，就不需要轮询服务器了
				return;
			}
			HttpDnsLog.Logd("httpdns","Args is " + hostName+ "----ThreadType--- "+Type );
			hitTimeOut = false;
			// There are up to SINGLE_MAXTIME attempts, with the attempt index used as the server
			// number. A 0 tries the next index and a 1 ends the batch. If all attempts fail, the
			// next batch still runs, and canHttpDnsQuery can stop the whole run before any
			// attempt.
			for(int i = 0; i < SINGLE_MAXTIME; i++) {
				if (!httpDnsArgs.canHttpDnsQuery()) return;
				int ret = HttpDnsTools.sendOneNetworkRequest(i, hostName, Type, hostsNeedQuery,hitTimeOut);
				if(ret == 0){
					continue;
				}
				else if(ret == 1){
					break;
				}
				else{
					hitTimeOut = true;
					continue;
				}
			}
			
		}
		
	}
	
	/**
	 * 每次服务端返回数据都会带一个错误码，该函数就是针对错误码的处理函数
	 * @param errorNumber
	 */
	public static void errorNumberDeal(long errorNumber){
		
		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		
		// These error codes count a failure against server index 0, code 1201 switches the client
		// service off, and all other codes are ignored.
		if(errorNumber == 1001 || errorNumber == 1002 || errorNumber == 1003 || errorNumber == 1005 || errorNumber == 1006
				|| errorNumber == 500){
			httpDnsArgs.failCountInc(0);
		}else if(errorNumber == 1201){//直接关闭解析服务
			httpDnsArgs.setCanClientService(false);
			HttpDnsLog.Loge("httpdns", "close service!!!!!!!!!!!!!!");
		}
	}
	
	/**
	 * 处理httpdns返回数据的函数
	 *@param httpdnsData 返回的httpdns数据
	 *@param dataLoction 1：数据来自httpdns服务器，2：数据来自本地存储文件
	 */
	public static void answerJsonReslove(String httpdnsData, long dataLoction){
		HttpDnsCacheTable httpDnsCacheTable = HttpDnsCacheTable.getInstance();
		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		ManagerListener managerListener = ManagerListener.getInstance();
		ArrayList<HttpDnsOrigin> datacollectionList= new ArrayList<HttpDnsOrigin>();
		
		// The do-while(false) lets each break skip to the end, while the finally block below still
		// runs.
		do{
			if(httpdnsData == null || httpDnsCacheTable.isNull() || httpdnsData.length() == 0){
				HttpDnsLog.Logd("httpdns","answer is : empty.");
				break;
			}
			long current= currentTimeMillis();
			if(dataLoction== 1){
				HttpDnsLog.Logd("httpdns", "httpdns answer is : " + httpdnsData);
			}else if(dataLoction== 2){
				HttpDnsLog.Logd("httpdns", "from file answer is : " + httpdnsData);
			}
			try {
				// A body whose top-level value is not an object fails this cast. The catch below
				// then turns that into a RESLOVERROR event.
				JSONObject json = (JSONObject) new JSONTokener(httpdnsData).nextValue();// 得到JSON对象
				if(json== null){//json解析错误
					if(null!= managerListener&&managerListener.getCountListener()> 0){
						DnsEvent event = new DnsEvent(HttpDns.getInstance(),MessageType.RESLOVERROR,0);
						event.setUserData(httpdnsData);
						managerListener.fireHttpDnsEventListener(event);
					}
					
					break ;
				}
				
				//得到错误码
				long errorno = json.optLong("errno", -1000000);
				if(errorno != -1000000){
					HttpDnsLog.Logd("httpdns", "错误码"+errorno);
					errorNumberDeal(errorno);//对返回的不同错误，做不同的处理
				}
				
				//得到解析的数据
				JSONArray Items = json.optJSONArray("dns");
				if(null == Items) {
					break;
				}
				JSONObject Item;
				for (int i = 0; i < Items.length() ; i++) {
					Item = Items.optJSONObject(i);
					if( Item == null){
						continue;
					}
					String hostName = Item.optString("host");
					if( hostName == null){
						continue;
					}
					//ttl>0时计算过期时间点，否则为0
					int ttlRel = Item.optInt("ttl");
					long ttl;
					if(ttlRel > 0)
						ttl = current + ttlRel*1000;
					else
						ttl = 0;


					int port = Item.optInt("port");
					// A missing or zero port defaults to 80, while sport and eport are kept as
					// sent, missing ones being 0.
					if(port == 0){
						port = 80;//默认情况下，port=80
					}
					int sport = Item.optInt("sport");
					int eport = Item.optInt("eport");
					JSONArray ipsList = Item.optJSONArray("ips");
					JSONObject ip;
					// A host sent without an ips array is dropped from the query queue and not
					// cached.
					if(ipsList == null){//该数组不存在，说明该接口不需要得到其ip
						httpDnsCacheTable.removeHostFromQueryToEmpty(hostName);
						continue;
					}
					
					int lenIps = ipsList.length();
					ArrayList<HttpDnsOrigin> originList = null;
					//httpdns域名单独处理
					if(hostName.equals(httpDnsArgs.getHttpDnsServerDomain())){//httpdns服务器域名返回的是服务器ip列表
						ArrayList<String> httpdnsServerList=new ArrayList<String>();
						for(int t=0;t< lenIps;t++){
							ip = ipsList.optJSONObject(t);
							if(ip == null){
								continue;
							}
							String ipStr = ip.optString("ip");
							if( ipStr == null){
								continue;
							}
							if(IsLogicIP(ipStr)){
								httpdnsServerList.add(ipStr);
							}
						}
						HttpDnsArgs.getInstance().setServerArgs(-1, httpdnsServerList);
					}
					else{

						originList = new ArrayList<HttpDnsOrigin>();
						for(int j = 0; j < lenIps; j++){
							ip = ipsList.optJSONObject(j);
							if( ip == null){
								continue;
							}
							String ipStr = ip.optString("ip");
							if( ipStr == null){
								continue;
							}
							
							int spdy = 0;
							if(ip.has("spdy")){
								spdy = ip.getInt("spdy");
							}

							boolean isSpdy = (spdy == 1);
							// Invalid IPs are dropped. A non-numeric spdy value makes getInt
							// throw, which aborts the rest of the parse through the catch.
							if(!IsLogicIP(ipStr)){
								continue;
							}
							originList.add(new HttpDnsOrigin(ipStr, port, sport, ttl,isSpdy,eport));
						}

						// A host left with no valid IP is removed from the query queue, but the
						// empty list is still cached below.
						if(originList.size() == 0){//没有得到origin的情况，也说明这个域名是无效域名，过滤掉
							httpDnsCacheTable.removeHostFromQueryToEmpty(hostName);
						}
						// When data collection is on, this host is taken off the queue and is not
						// cached. A copy of its origins plus a marker origin is sent from the
						// finally block.
						if(HttpDnsArgs.canDataCollection() && hostName.equals("datacollection.com")){
							httpDnsCacheTable.removeHostFromQueryToEmpty(hostName);//dc域名已经得到了处理，所以要从查询type队列中移出
							datacollectionList = (ArrayList<HttpDnsOrigin>) originList.clone();
							HttpDnsOrigin originTest = new HttpDnsOrigin("测试使用", 1, 1L);
							datacollectionList.add(originTest);
							continue;
						}
						if(originList.size() >= 0){
							httpDnsCacheTable.addOriginListToCache(hostName, originList,0);
						}
							
					}

				}
				
			}
			catch(Exception e){
				e.printStackTrace();
				if(managerListener != null && managerListener.getCountListener() >0){
					DnsEvent event = new DnsEvent(HttpDns.getInstance(),MessageType.RESLOVERROR,0);
					event.setUserData("ex:"+e.getMessage()+","+httpdnsData);
					managerListener.fireHttpDnsEventListener(event);
				}
				break ;
			}
			finally{
				// datacollectionList is non-null from the start, so only its size decides whether
				// anything is sent.
				if(datacollectionList != null && datacollectionList.size() > 0)
				{
					DataCollection.sendDataCollection("datacollection.com", datacollectionList);
				}
				// Data read from the file (source 2) is not written back, while parsed server data
				// triggers a file write, which storageHandler may throttle.
				if(dataLoction!=2)
				{
					storageHandler(ThreadType.HTTPDNSFILE_WRITE);
				}
			}
		}while(false);
		
	}
	
	public static String buildJsonFromLocal() {
		String ret = "";
		HttpDnsArgs httpDnsArgs = HttpDnsArgs.getInstance();
		HttpDnsCacheTable httpDnsCacheTable = HttpDnsCacheTable.getInstance();
		JSONObject json = new JSONObject();

		try {
			// This builds the same {"dns": [...]} shape that answerJsonReslove parses, so the file
			// read at start round-trips through the parser.
			JSONArray array = httpDnsCacheTable.getAllCacheFromTable();
			JSONObject httpdnsServer = httpDnsArgs.getServerCacheLocal();
			if(httpdnsServer != null) {
				array.put(httpdnsServer);
			}
			if(array != null){
				json.put("dns", array);
			}
		} catch (Exception e) {
			HttpDnsLog.Loge("httpdns", "build Json From local failed "+e.getMessage());
		}finally{
			// Nothing is added when building fails before "dns" is set, and the method then
			// returns "".
			if(json.length() > 0){
				ret = json.toString();
			}
		}
		return ret;
	}
	
	public static void storageHandler(ThreadType Type) {
		// When local file caching is off, neither reading nor writing happens.
		boolean isCache = HttpDnsArgs.getInstance().isLocalFileCache.get();
		if(!isCache){
			return;
		}
		if(Type == ThreadType.HTTPDNSFILE_READ)
		{
			//本地存储读取线程 只需要读取一次
			String httpdnsData = HttpDnsStorage.getInstance().read();
			if(httpdnsData == null)
			{
				return;
			}
			// Passing source 2 makes the parser skip the write-back for data that came from the
			// file.
			answerJsonReslove(httpdnsData, 2L);
		}
		else if(Type == ThreadType.HTTPDNSFILE_WRITE)
		{
			HttpDnsStorage storage = HttpDnsStorage.getInstance();
			if(storage == null){
				return;
			}
			long lastTime = storage.getLastWriteTime();
			long nowtime = System.currentTimeMillis();
			// The time since the last write is measured in whole seconds.
			long howlong = (nowtime - lastTime) / (1000);
			
			//写入次数达到3次且距上次写入不超过300秒时不再写入
			if (storage.getWriteFileCount() >= 3
					&& howlong <= 300) {
				// Writes are skipped once three have been made and the last was at most 300 s ago.
				// For example, a third write 120 s ago blocks this one, while 301 s allows it.
				return;
			}
					
			String jsonData = HttpDnsTools.buildJsonFromLocal();
			if(jsonData != null)
				storage.write(jsonData);
		}
	}
}
