/*
 * Keeps a registry of channel subscribers per topic and hands each posted event, as a one-element
 * list, to every subscriber of the matching topic. All three operations lock the whole map. As a
 * result, delivery runs on the poster's thread while the lock is held, and adds and removes wait
 * until every onEvent returns.
 */
package com.taobao.message.message_open_api.api.data.eventchannel

import com.taobao.message.message_open_api.api.data.eventchannel.bean.ChannelEvent
import com.taobao.message.message_open_api.api.data.eventchannel.bean.IChannelSubscriber
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object ChannelEventManager {
    /**
     * Maps a topic to its subscribers in registration order; removeSubscriber deletes a topic's
     * key once its list becomes empty.
     */
    private val subscriberLists = ConcurrentHashMap<String, ArrayList<IChannelSubscriber>>()

    fun addSubscriber(subscriber: IChannelSubscriber) {
        synchronized(subscriberLists) {
            val topic = subscriber.topic()
            if (!subscriberLists.containsKey(topic)) {
                subscriberLists[topic] = ArrayList()
            }
            // Adding the same subscriber twice stores it twice, so it receives each event twice
            // and needs two removals.
            subscriberLists[topic]?.add(subscriber)
        }
    }

    fun postEvent(topicName: String, event: ChannelEvent) {
        synchronized(subscriberLists) {
            // Compares every key with topicName instead of looking the topic up; an unknown topic
            // matches nothing.
            subscriberLists.forEach {
                if (it.key == topicName) {
                    it.value.forEach { subscriber ->
                        subscriber.onEvent(listOf(event))
                    }
                }
            }
        }
    }

    fun removeSubscriber(subscriber: IChannelSubscriber) {
        synchronized(subscriberLists) {
            val topic = subscriber.topic()
            if (subscriberLists.containsKey(topic)) {
                subscriberLists[topic]?.remove(subscriber)
                // Removal by equals takes out one occurrence; an emptied list is dropped so no
                // empty topic lists remain in the map.
                if (subscriberLists[topic]!!.isEmpty()) {
                    subscriberLists.remove(topic)
                }
            }
        }
    }

}
