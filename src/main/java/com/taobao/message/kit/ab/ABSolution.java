/*
 * Keeps a per-user A/B result for each component, module and case, and runs the processor class
 * registered for a case. fetch builds a key from the joined names plus the provider's user id and
 * returns the in-memory value if one exists. Otherwise it asks the configured provider or falls
 * back to the value saved in SharedPreferences. Values decided on the activation path go through
 * set, which writes both the static memory map and SharedPreferences. register fills a
 * name-to-class map that process reads, and process creates a new processor instance on each call.
 */
package com.taobao.message.kit.ab;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ab.api.IProcessor;
import com.taobao.message.kit.ab.constants.ABCMDConstants;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description: easy AB module
 * @ClassName: ABSolution
 */
public class ABSolution {

  private static final String TAG = ">>ABSolution>>";
  private static final String SP_NS = "MsgCenterABSolution", KEY_PREFIX = "platform";
  /**
   * Static, so cached results last for the whole process and are shared by every caller. Once a
   * key is present, fetch returns it without checking the switch or the provider again.
   */
  private static ConcurrentHashMap<String, String> resultAB = new ConcurrentHashMap<String, String>();
  /**
   * Holds the processor created by the latest process call; each call replaces it.
   */
  private IProcessor mProcess;

  private ABSolution() {
  }

  private static class SingletonHolder {
    private static ABSolution instance = new ABSolution();
  }

  public static ABSolution getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Keys are joined names from getDividerCantKey, or raw api strings from the two-argument
   * register. Registering the same key again replaces the class.
   */
  private Map<String, Class<? extends IProcessor>> processors = new HashMap<>();

  public Map<String, Class<? extends IProcessor>> getProcessors() {
    // Returns a copy, so callers that change the returned map do not alter the registry.
    return new HashMap<>(processors);
  }

  /**
   * register by caller
   */
  public void register(String componentName, String moduleName, String caseName,
      Class<? extends IProcessor> cls) {
    // The key is built with getDividerCantKey, which drops empty module or case names, so it
    // matches the lookup in process().
    processors
        .put(ABSolution.getDividerCantKey(componentName, moduleName, caseName),
            cls);
  }

  /**
   * The api string is stored as given. process only finds it if it equals the joined names, e.g.
   * "im_chat_new" for component "im", module "chat", case "new".
   */
  public void register(String api, Class<? extends IProcessor> cls) {
    processors
        .put(api, cls);
  }

  /**
   * is abSolution open
   */
  public boolean isABSolutionOpen(String componentName, String moduleName, String caseName) {
    return ConfigManager.getInstance().getABSolutionProvider().isABSolutionOpen(componentName,
        moduleName, caseName);
  }

  public synchronized String fetch(String componentName, String moduleName, String caseName) {
    // Uses "A" as the default case.
    return fetch(componentName, moduleName, caseName, "A");
  }

  /**
   * fetch result, cached in memory and sp after the first activation
   */
  public synchronized String fetch(String componentName, String moduleName, String caseName,
      String defaultCase) {
    // Without a provider nothing is cached or stored, and the default is returned as is.
    if (null == ConfigManager.getInstance().getABSolutionProvider()) {
      return defaultCase;
    }
    // Example: component "im", module "chat", case "new" and user id 42 give key "im_chat_new42",
    // which is stored in SharedPreferences under "platformim_chat_new42".
    String key = ABSolution.getDividerCantKey(componentName, moduleName, caseName)
        + ConfigManager.getInstance().getABSolutionProvider().getUserId();
    // global switch
    String config = ConfigManager.getInstance().getConfigCenter()
        .getBusinessConfig("preABActivateSamplingGlobalSwitch", "");
    // mem
    if (null == resultAB.get(key)) {
      // An empty switch value, which is also the default passed in above, skips activation: only a
      // previously stored value, or the default, is used.
      if ("".equals(config)) {
        //  sp
        String nonOrangeResult = SharedPreferencesUtil.getStringSharedPreference(SP_NS,
            lastValueKey(key), defaultCase);
        MessageLog.e(TAG, ">>>>>>> nonOrangeResult" + nonOrangeResult);
        // ConcurrentHashMap rejects null values, so a null result is returned but not cached.
        if (null != nonOrangeResult) {
          resultAB.put(key, nonOrangeResult);
        }
        return nonOrangeResult;
      } else {
        String value = defaultCase;
        boolean useB = false;

        // Only users the provider reports as in the case are activated. Others keep the default,
        // which is still cached and persisted below.
        boolean isInCase = ConfigManager.getInstance().getABSolutionProvider()
            .isABSolutionOpen(componentName, moduleName, caseName);
        if (isInCase) {
          MessageLog.e(TAG, ">>>>>>> abIsValid ");

          String activateResult = ConfigManager.getInstance().getABSolutionProvider()
              .activate(componentName, moduleName, caseName, "");
          MessageLog.e(TAG, ">>>>>>> abValue " + activateResult);
          // An empty activation result counts as no decision: the last stored value is reused and
          // not written back.
          if ("".equals(activateResult)) {
            String nonABResult = SharedPreferencesUtil.getStringSharedPreference(SP_NS,
                lastValueKey(key), defaultCase);
            MessageLog.e(TAG, ">>>>>>> nonABResult" + nonABResult);
            if (null != nonABResult) {
              resultAB.put(key, nonABResult);
            }
            return nonABResult;

          } else if (ABCMDConstants.VALUE_B.equals(activateResult)) {
            useB = true;

          }
          // Any non-empty result, including "B", becomes the value; useB only selects the constant
          // to store.
          value = activateResult;

        }
        if (useB) {
          // mem
          set(key,ABCMDConstants.VALUE_B);
          return ABCMDConstants.VALUE_B;
        } else {
          // mem
          set(key,value);
          return value;
        }

      }

    } else {
      return resultAB.get(key);
    }
  }

  /**
   * Writes the memory cache and SharedPreferences together; a null result leaves both untouched.
   */
  private synchronized void set(String key, String result) {
    if (null != result) {
      // mem
      resultAB.put(key, result);
      // sp
      SharedPreferencesUtil.addStringSharedPreference(SP_NS, lastValueKey(key), result);
    }
  }

  /**
   * Prefixes the memory key with "platform" to form the SharedPreferences key.
   */
  private String lastValueKey(String key) {
    return KEY_PREFIX + key;
  }

  /**
   * execute the processor registered for this case
   */
  public void process(String componentName, String moduleName, String caseName,
      Map<String, String> map) {
    // The lookup name drops empty module or case names the same way register does, e.g. ("im", "",
    // "new") looks up "im_new".
    String name = new ProcessWrapper(componentName, moduleName, caseName, map).getApi();
    Class<? extends IProcessor> aClass = ABSolution.getInstance().getProcessors().get(name);
    if (null != aClass) {
      try {
        // A new instance is made per call through the no-argument constructor. If instantiation
        // fails, the failure is logged and nothing runs; exceptions thrown by process itself are
        // not caught here.
        mProcess = aClass.newInstance();
        mProcess.process(componentName, moduleName, caseName, map);
      } catch (InstantiationException e) {
        MessageLog.e(TAG, MessageLog.getStackTrace(e));
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        MessageLog.e(TAG, MessageLog.getStackTrace(e));
        e.printStackTrace();
      }
    }
  }

  /**
   * @return a, a_b,a_b_all, null if keys is null or empty
   */
  public static synchronized String getDividerCantKey(String... keys) {
    StringBuilder key = null;
    if (null != keys && keys.length > 0) {
      // Only later keys are skipped when empty. The first key is always kept, so ("", "b") gives
      // "_b".
      key = new StringBuilder(keys[0]);
      for (int i = 1; i < keys.length; i++) {

        if (!keys[i].equals("")) {
          key.append(ABCMDConstants.DIVIDER).append(keys[i]);
        }
      }
      return key.toString();
    }
    return null;
  }

  /**
   * Bundles the three names and the params so that getApi yields the same key that register used.
   */
  public static class ProcessWrapper {
    public String componentName;
    String moduleName, caseName;
    public Map params;

    ProcessWrapper(String componentName, String moduleName, String caseName, Map<String, String> params) {
      this.componentName = componentName;
      this.moduleName = moduleName;
      this.caseName = caseName;
      this.params = params;
    }

    public String getApi() {
      return getDividerCantKey(componentName, moduleName, caseName);
    }
  }
}
