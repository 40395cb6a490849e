package com.taobao.message.chat.message.audio;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AudioPlayList {
    private LinkedDeque<MessageVO> linkedDeque = new LinkedDeque<MessageVO>(){
        @Override
        boolean filter(MessageVO item) {
            return item.content instanceof Audio
                    && item.readStatus == MessageVO.READ_STATUS_UNREAD && item.headType == MessageVO.HEAD_TYPE_LEFT;
        }
    };
    public void addFirst(MessageVO item){
        linkedDeque.addFirst(item);
    }
    public void addLast(MessageVO item){
        linkedDeque.addLast(item);
    }
    public void addFirst(List<MessageVO> list){
        linkedDeque.addFirst(list);
    }
    public void addLast(List<MessageVO> list){
        linkedDeque.addLast(list);
    }
    public void remove(MessageVO messageVO){
        linkedDeque.remove(messageVO);
    }
    public MessageVO next(MessageVO vo){
        return linkedDeque.next(vo);
    }
    public MessageVO getFirst(){
        return linkedDeque.getFirst();
    }
    public MessageVO getLast(){
        return linkedDeque.getLast();
    }
    static class LinkedDeque<T>{
        HashSet<T> uniqueSet = new HashSet<>();


        static class Node<T> {
            T node;
            Node<T> next;
            Node<T> prior;
            Node(T node) {
                this.node = node;
            }
        }

        Node<T> last = null;
        Node<T> first = null;

        void addFirst(T item){
            if(!filter(item))return;
            if(uniqueSet.contains(item))return;
            uniqueSet.add(item);
            Node<T> node = new Node<T>(item);

            if(first == null){
                first = node;
                node.prior = null;
                node.next = last;
                if(last == null){
                    last = node;
                }else{
                    last.prior = node;
                }
                return;
            }
            first.prior = node;
            node.next = first;
            first = node;
        }

        void addLast(T item){
            if(!filter(item))return;
            if(uniqueSet.contains(item))return;
            uniqueSet.add(item);
            Node<T> node = new Node<>(item);

            if(last == null){
                if(first != null) {
                    node.prior = first;
                    node.next = first.next;
                    if(first.next != null){
                        first.next.prior = node;
                    }
                    first.next = node;
                } else {
                    node.prior = null;
                    node.next = null;
                    first = node;
                }
                last = node;
                return;
            }

            node.prior = last;
            last.next = node;
            last = node;
        }

        void addFirst(List<? extends T> items){
            List<T> temp = new ArrayList<>(items);
            Collections.reverse(temp);
            for (T item : temp){
                addFirst(item);
            }
        }

        void addLast(List<? extends T> items){
            for(T item : items){
                addLast(item);
            }
        }


        void remove(T item){
            Node<T> temp = first;
            while (temp != null) {
                if(temp.node.equals(item)){
                    if(temp.prior != null){
                        temp.prior.next = temp.next;
                    }else {
                        first = temp.next;
                    }

                    if(temp.next != null){
                        temp.next.prior = temp.prior;
                    }else{
                        if(temp.prior != null) {
                            temp.prior.next = temp.next;
                        }
                        last = temp.prior;
                    }
                    uniqueSet.remove(item);
                }
                temp = temp.next;
            }
        }

        T next(T comparison){
            Node<T> temp = first;
            while (temp != null) {
                if(temp.node.equals(comparison) && temp.next != null){
                    return temp.next.node;
                }
                temp = temp.next;
            }
            return null;
        }

        T getFirst(){
            return first == null ? null : first.node;
        }

        T getLast(){
            return last == null ? null : last.node;
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            Node<T> temp = first;
            while (null != temp) {
                stringBuilder.append(temp.node.toString());
                temp = temp.next;
            }
            return stringBuilder.toString();
        }

        boolean filter(T item){
            return false;
        }
    }
}
