/*
 * Keeps a static registry of Handlers and broadcasts result codes to all of them as Messages. Each
 * sendResult2Handler overload builds a new Message for each handler, sets arg1 and, depending on
 * the overload, arg2 and obj. It walks the list from last to first while holding the list lock. A
 * handler added twice receives every broadcast twice until it is removed.
 */
package com.selsavel.network;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到消息之后，回调使用
 */
public class NotificationCenter {
	/**
	 * Every method locks on this list object, which is never reassigned.
	 */
	private static List<Handler> callbackHandlers=new ArrayList<Handler>();
	public static void AddNotifyHandler(Handler handler){
		synchronized (callbackHandlers) {
			callbackHandlers.add(handler);
		}
	}
	public static void removeNotifyHandler(Handler handler){
		synchronized (callbackHandlers) {
			// Removes one occurrence; a handler that was never added is ignored.
			callbackHandlers.remove(handler);
		}
		
	}
	public static void clearNotifyHandler(){
		synchronized (callbackHandlers) {
			callbackHandlers.clear();
		}
		
	}
	public static int notifyHandlerSize(){
		synchronized (callbackHandlers) {
			return callbackHandlers.size();
		}	
	}
	public static Handler getNotifyHandler(int position){
		synchronized (callbackHandlers) {
			return callbackHandlers.get(position);
		}
	}
	public static void  sendResult2Handler(int arg1){
		synchronized (callbackHandlers) {
			// Walking backwards means the most recently added handler is sent to first;
			// sendMessage only queues the message, so handlers run later on their own threads.
			for(int i=callbackHandlers.size()-1;i>=0;i--){
				// A fresh Message is needed for each handler because one Message can sit in only
				// one queue at a time.
				Message msg=new Message();
				msg.arg1=arg1;
				Handler handler=callbackHandlers.get(i);
				handler.sendMessage(msg);
			}
		}
	}
	public static void  sendResult2Handler(int arg1,Object obj){
		synchronized (callbackHandlers) {
			for(int i=callbackHandlers.size()-1;i>=0;i--){
				Message msg=new Message();
				msg.arg1=arg1;
				// Every handler receives the same obj reference.
				msg.obj=obj;
				Handler handler=callbackHandlers.get(i);
				handler.sendMessage(msg);
			}
		}
	}
	public static void  sendResult2Handler(int arg1,int arg2){
		synchronized (callbackHandlers) {
			for(int i=callbackHandlers.size()-1;i>=0;i--){
				Message msg=new Message();
				msg.arg1=arg1;
				msg.arg2=arg2;
				Handler handler=callbackHandlers.get(i);
				handler.sendMessage(msg);
			}
		}
	}
	public static void  sendResult2Handler(int arg1,int arg2,Object obj){
		synchronized (callbackHandlers) {
			for(int i=callbackHandlers.size()-1;i>=0;i--){
				Message msg=new Message();
				msg.arg1=arg1;
				msg.arg2=arg2;
				msg.obj=obj;
				// Printed once for each registered handler.
				System.out.println("obj: "+msg.obj);
				Handler handler=callbackHandlers.get(i);
				handler.sendMessage(msg);
			}
		}
	}
}
