/*
 * Routes each ability call by looking up the AbilityEntry for a name, wrapping the registry
 * middleware around an AbilityInvoker, and returning the result or passing it to a callback. call
 * runs on the caller's thread and returns the result, while dispatchCall picks an executor from
 * the API type and passes the result to the callback. Ability instances are created lazily and
 * cached per hub, and for entry types 1 and 2 they are also cached across hubs. Once flushCache
 * sets flushFlag, lookups return null and the invoker answers with error 198.
 */
package com.alibaba.ability.h

import android.os.Looper
import com.alibaba.ability.Ability
import com.alibaba.ability.AbilityExecutors
import com.alibaba.ability.SdkLog
import com.alibaba.ability.c.FlushableAbility
import com.alibaba.ability.d.AbilityEntry
import com.alibaba.ability.e.AbilityCallback
import com.alibaba.ability.e.CallbackDispatcher
import com.alibaba.ability.g.AbilityContext
import com.alibaba.ability.g.AbilityEnv
import com.alibaba.ability.j.AbilityResult
import com.alibaba.ability.j.ErrorResult
import com.alibaba.ability.j.FailureResult
import com.alibaba.ability.j.TextResult
import com.alibaba.ability.middleware.HubDispatcher
import com.alibaba.ability.middleware.HubHandler
import com.alibaba.ability.middleware.HubRegistry
import com.alibaba.ability.utils.AbilityRuntimeFlags
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * 运行期调度器：所有Ability 调用调度入口
 *
 */
class AbilityHub constructor(
    private val env: AbilityEnv,
) {

    companion object {
        /**
         * findAbility takes this lock around both cacheByEnv and this hub's abilityCache; it is
         * static, so all hubs contend on one lock.
         */
        private val cacheLock = ReentrantReadWriteLock()
        /**
         * Shared instances, keyed first by a scope key and then by ability name; type 1 uses one
         * fixed key and type 2 uses the namespace.
         */
        private val cacheByEnv: MutableMap<String, MutableMap<String, Ability>> = HashMap()
    }


    init {
        SdkLog.init()
    }

    /**
     * Ability数据缓存
     */
    private val abilityCache: MutableMap<String, Ability> = LinkedHashMap()
    private var useRocketHub = false
    /**
     * flushCache sets this once; after that findAbility returns null and AbilityInvoker answers
     * 198.
     */
    private var flushFlag = AtomicBoolean(false)

    /**
     * The checks run in a fixed order, so the first failing one decides the code: 198 after a
     * flush, 404 for no entry, 405 for an unknown api, 200 or 201 for the wrong thread, 404 for no
     * instance, and 499 when something throws.
     */
    private class AbilityInvoker(private val entry: AbilityEntry?, private val hubAdapter: AbilityHub) : HubHandler {
        override fun handle(
            ability: String, api: String, context: AbilityContext, params: Map<String, Any?>, callback: AbilityCallback,
        ): AbilityResult? {
            if (hubAdapter.flushFlag.get()) {
                // 调度器缓存已刷新，不再处理调用
                return ErrorResult(198, "ability=$ability, api=$api")
            }
            // This query is answered from the hub's registry even though no entry named "ability"
            // exists; for example, params ability=x and api=y return TextResult YES or NO through
            // hasApi.
            if ("ability" == ability && "available" == api) { // 可用性判断交给调度器处理
                val _abilityName = AbilityExecutors.getString(params, "ability", "")!!
                val _api = AbilityExecutors.getString(params, "api", "")!!
                return hubAdapter.checkAvailable(_abilityName, _api)
            }
            if (entry == null) {
                return ErrorResult(404, "Ability=$ability")
            }
            // 判断api是否存在
            if (!entry.hasApi(api)) {
                return ErrorResult(405, "api=$api")
            }
            // api类型：1 需在主线程执行，3 需在子线程执行
            if (AbilityRuntimeFlags.isEnabled()) {
                // Type 1 requires the main thread and type 3 a non-main thread; other types pass
                // on any thread.
                val type = hubAdapter.apiTypeOf(entry, api)
                if (type == 1 && Thread.currentThread() !== Looper.getMainLooper().thread) {
                    return ErrorResult(200, "$api 必须在主线程执行")
                }
                if (type == 3 && Thread.currentThread() == Looper.getMainLooper().thread) {
                    return ErrorResult(201, "$api 必须在子线程执行")
                }
            } else {
                // With runtime flags off, every call off the main thread is rejected with 200,
                // whatever the API type.
                if (Thread.currentThread() !== Looper.getMainLooper().thread) {
                    return ErrorResult(200, "Please use asyncCall in nonMain thread")
                }
            }
            // Any Throwable from lookup or invoke, including the !! in findAbility, becomes error
            // 499 carrying the full stack trace.
            try {
                // The ability receives a CallbackDispatcher around the caller's callback, so its
                // later results go through the dispatch overloads.
                val instance = hubAdapter.findAbility(ability, entry) ?: return ErrorResult(404, "Ability=$ability")
                return instance.invoke(api, context, params, CallbackDispatcher(callback))
            } catch (e: Throwable) {
                // ability异常转为错误结果返回
                return ErrorResult(499, "stack : ${e.stackTraceToString()}")
            }
        }
    }


    /**
     * Returns the handler's result directly rather than passing it to callback.
     */
    fun call(
        name: String, api: String, context: AbilityContext, params: Map<String, Any?>?, callback: AbilityCallback,
    ): AbilityResult {
        val entry = getAbilityConfig(name)
        return invokeInternal(name, api, context, params, callback, entry)
    }

    /**
     * 包含处理callType逻辑
     *
     * @param context 任务上下文
     * @param params  请求参数
     */
    private fun invokeInternal(
        name: String, api: String, context: AbilityContext, params: Map<String, Any?>?, callback: AbilityCallback, entry: AbilityEntry?,
    ): AbilityResult {
        // A context without an env adopts this hub's env; either way, that env's hub is then
        // rebound to this hub, so a shared env points at whichever hub handled it last.
        if (context.env == null) {
            context.env = env
        }
        context.requireEnv().hub = this
        // callType is filled only when unset, so the async value written by dispatchCall survives
        // here.
        val callType = context.getExtra<String>("callType")
        if (callType.isNullOrEmpty()) {
            context.putExtra("callType", "sync")
        }
        val route: HubHandler =
            HubDispatcher.wrap(HubRegistry.get().find(name, env.namespace), AbilityInvoker(entry, this))

        val ret = route.handle(name, api, context, params ?: emptyMap(), callback)
        // A handler that returns null is reported as FailureResult(2).
        return ret ?: FailureResult(2)
    }

    fun callAsync(
        name: String, api: String, context: AbilityContext, params: Map<String, Any?>?, callback: AbilityCallback,
    ) {
        dispatchCall(name, api, context, params, callback, false)
    }

    /**
     * Resolves the entry once on the calling thread and hands invokeInternal's result to callback
     * instead of returning it.
     */
    fun dispatchCall(
        name: String, api: String, context: AbilityContext, params: Map<String, Any?>?, callback: AbilityCallback, async: Boolean,
    ) {
        val entry = getAbilityConfig(name)
        // Marks the call async before invokeInternal, which would otherwise set it to sync.
        val callType = context.getExtra<String>("callType")
        if (callType.isNullOrEmpty()) {
            context.putExtra("callType", "async")
        }
        //callback可能会跨线程调用
        if (AbilityRuntimeFlags.isEnabled()) {
            // The API type picks where invokeInternal runs; for example, with async=false, type 2
            // runs inline and calls back before dispatchCall returns, while type 3 goes to
            // executeInBackground.
            val type = apiTypeOf(entry, api)
            if (async) {
                when (type) {
                    1 -> AbilityExecutors.execute(Runnable {
                        val result = invokeInternal(name, api, context, params, callback, entry)
                        callback.onCallback(result)
                    }, -1)
                    2 -> AbilityExecutors.post(Runnable {
                        val result = invokeInternal(name, api, context, params, callback, entry)
                        callback.onCallback(result)
                    })
                    3 -> AbilityExecutors.post(Runnable {
                        val result = invokeInternal(name, api, context, params, callback, entry)
                        callback.onCallback(result)
                    })
                    else -> {}
                }
            } else {
                when (type) {
                    1 -> AbilityExecutors.execute(Runnable {
                        val result = invokeInternal(name, api, context, params, callback, entry)
                        callback.onCallback(result)
                    })
                    // Type 2 has no thread rule in the invoker, so running inline on any thread
                    // passes.
                    2 -> callback.onCallback(invokeInternal(name, api, context, params, callback, entry))
                    3 -> AbilityExecutors.executeInBackground(Runnable {
                        val result = invokeInternal(name, api, context, params, callback, entry)
                        callback.onCallback(result)
                    })
                }
            }
        } else {
            // With runtime flags off, the API type is ignored and each call goes through execute;
            // the invoker then rejects it with 200 unless it runs on the main thread.
            AbilityExecutors.execute(Runnable {
                val result = invokeInternal(name, api, context, params, callback, entry)
                callback.onCallback(result)
            })
        }
    }

    /**
     * When useRocketHub is set, rocketAbilityHub is searched first with abilityHub as the
     * fallback; otherwise only abilityHub is searched, using this hub's namespace and business ID.
     */
    fun getAbilityConfig(name: String): AbilityEntry? {
        if (!useRocketHub) {
            return AbilityHubHolder.abilityHub.find(name, env.namespace, env.businessID)
        }
        val entry = AbilityHubHolder.rocketAbilityHub.find(name, env.namespace, env.businessID)
        return entry ?: AbilityHubHolder.abilityHub.find(name, env.namespace, env.businessID)
    }

    fun hasApi(name: String, api: String): Boolean {
        val abilityEntry = getAbilityConfig(name)
        // An empty api asks whether the ability can be instantiated, which may create and cache
        // it; a named api only checks the entry's API list.
        return if (api.isEmpty()) {
            findAbility(name, abilityEntry) != null
        } else {
            abilityEntry?.hasApi(api) ?: false
        }
    }

    /**
     * Returns null after a flush or when there is no entry. Type 4 entries hand back their ability
     * uncached, types 1 and 2 reuse cacheByEnv, and other types are cached only in this hub.
     */
    private fun findAbility(name: String, ability: AbilityEntry?): Ability? {
        if (flushFlag.get()) {
            return null
        }
        return cacheLock.read {
            // 存在直接get
            var got = abilityCache[name]
            if (got != null) {
                return got
            }
            if (ability == null) {
                return null
            }
            if (ability.type == 4) {
                return ability.ability
            }
            // For example, type 2 in namespace "shop" shares one instance among all hubs in that
            // namespace, while type 1 shares one instance across every namespace.
            val key = when (ability.type) {
                1 -> ""
                2 -> env.namespace
                else -> null
            }
            if (key != null) {
                got = cacheByEnv[key]?.get(name)
                if (got != null) {
                    return got
                }
            }
            // 升级为写锁后再次检查缓存
            cacheLock.write {
                // Both caches are checked again because another thread may have created the
                // instance since the first miss.
                got = abilityCache[name]
                if (got == null) {
                    got = key?.let { cacheByEnv[key]?.get(name) }
                }
                if (got != null) {
                    return got
                }
                // A null ability throws NullPointerException, which AbilityInvoker reports as 499.
                val created = ability.ability!!
                if (key != null) {
                    if (cacheByEnv[key] == null) {
                        cacheByEnv[key] = LinkedHashMap()
                    }
                    cacheByEnv[key]?.set(name, created)
                }
                // The instance is stored in this hub's cache too, so later lookups by name hit the
                // first check.
                abilityCache[name] = created
                created
            }
        }
    }

    /**
     * Answers the ability/available query; see hasApi for how an empty api is judged.
     */
    private fun checkAvailable(name: String, api: String): TextResult {
        return TextResult(data = if (hasApi(name, api)) "YES" else "NO")
    }

    /**
     * 刷新Ability的缓存数据
     */
    fun flushCache(): Unit = if (flushFlag.compareAndSet(false, true)) {
        // compareAndSet lets only the first flush schedule a task.
        AbilityExecutors.execute(CacheFlushTask(abilityCache), -1)
    } else Unit

    /**
     * Calls flush on each cached FlushableAbility; other abilities are left alone and nothing is
     * removed from the cache.
     */
    private class CacheFlushTask(private val abilities: Map<String, Ability>) : Runnable {
        override fun run() {
            for (v in abilities.values) {
                if (v is FlushableAbility) {
                    //对可刷新的Ability 触发flush接口实现自定义的刷新操作
                    v.flush()
                }
            }
        }
    }

    /**
     * Collecting the hub triggers the same one-time flush, unless flushCache already ran.
     */
    protected fun finalize() {
        //flush 缓存数据
        flushCache()
    }

    /**
     * A null entry, or an api with no declared type, counts as type 1.
     */
    private fun apiTypeOf(ability: AbilityEntry?, api: String): Int = ability?.apiType(api) ?: 1
}
