/*
 * Schedules and cancels local notifications for the game through static methods that native code
 * calls. The add methods give each entry the next id and its trigger time, and store them through
 * NotificationInfoUtil, but only while the stored notify flag is false. active stores the total
 * count and starts AlarmService with a push action; toStopNotification sends a stop action. The
 * static context is read from BaseActivity when this class is first loaded, so that must happen
 * after BaseActivity.onCreate.
 */
package com.veltevio.jni.notification;

import android.content.Context;
import android.content.Intent;

import com.veltevio.BaseActivity;
import com.veltevio.utils.LogUtil;

public class FRPushNotificationCenter implements NotificationConfig {

    // 注册的触发时间
    protected static long triggerMilliSecond    = 0; 
    // 通知的ID（默认从0开始）
    protected static int  notificationId        = -1;
    /**
     * A quiet window set by setInvalidNotificationTimeInterval; every later sinceTime trigger is
     * adjusted against it.
     */
    private static String invalidStartTime      = null;
    private static int invalidLength            = 0;
    
    // 当前Context
    private static Context sContext = BaseActivity.getStaticContext();
    
    // 通知持久化类
    private static NotificationInfoUtil notificationInfoUtil = NotificationInfoUtil.shareNotificationInfoUtil(sContext);
    
    // ###############################################################################
    /**
     * 自己想在几秒后提醒
     * @param time 多少秒 
     * @param content    提醒内容
     * @return void
     */
    public static void addLocalNotificationSinceTime(int time,String content) {
        boolean everyEnable = false;
        // When the stored notify flag is set, every scheduling call here is ignored.
        if(!notificationInfoUtil.getNotifyFlag()){
        	LogUtil.v("==addLocalNotificationSinceTime==");
	        // The seconds are widened to long before multiplying, so a large delay cannot overflow
	        // an int: 3600 becomes now + 3,600,000 ms.
	        long shouldTriggerMilliSecond = System.currentTimeMillis() + time * 1000L;
	        LogUtil.v(" xianyuan should notifiy in " + TimeUtil.millisecond2TimeString(shouldTriggerMilliSecond));
	        triggerMilliSecond = TimeUtil.getPlantTriggerTime(shouldTriggerMilliSecond,invalidStartTime,invalidLength);
	        // 设置通知id
	        notificationId = notificationId + 1;
	        
	        // 设置通知的信息
	        notificationInfoUtil.setNotificationInfo(notificationId,content, triggerMilliSecond,everyEnable);
        }
    }
    
    /**
     * 自己想在次日几点提醒 当然也可以是今天
     * @param time       时分秒
     * @param content    提醒内容
     * @param weekDays   星期几（逗号分隔，为空则每天）
     * @return void
     */
    public static void addLocalNotificationAtNextTime(final String time,final String content,final String weekDays){
    	  LogUtil.v("addLocalNotificationAtNextTime   the  weekDays  is " + weekDays);
    	  boolean everyEnable = false;
    	  // A null or empty weekDays means the notification repeats daily, and everyEnable is
    	  // stored with it.
    	  if((weekDays == null) || (weekDays.equals("")))
    	  {
    	      everyEnable = true;
    	  }
        if(!notificationInfoUtil.getNotifyFlag()){
       	  LogUtil.v("addLocalNotificationAtNextTime   the  time  is " + time);
        	LogUtil.v("==addLocalNotificationAtNextTime==");
	        if(everyEnable == true)
	        {
	            notificationId = notificationId + 1;
	            triggerMilliSecond = TimeUtil.time2milliSecond(time,IntervalTriggerType.kIntervalDay);
	            notificationInfoUtil.setNotificationInfo(notificationId,content, triggerMilliSecond,everyEnable);
	        }
	        else
	        {
	    		// Each listed weekday gets its own id, so "1,3" adds two entries, for example ids
	    		// 0 and 1 if none came before.
	    		String[] everyDays = weekDays.split(",");
	    		for (String weekDay : everyDays) {
	                notificationId = notificationId + 1;
	                triggerMilliSecond = TimeUtil.weekDayToMilliSecond(time,weekDay);
	                notificationInfoUtil.setNotificationInfo(notificationId,content, triggerMilliSecond,everyEnable);
	        	}
	        }
        }
    }
    
    /**
     * 设置非提醒时间段
     * @param startTime  开始时间
     * @param length  长度
     * @return void
     */
    public static void setInvalidNotificationTimeInterval(final String startTime,final int length){
        // Takes effect only for notifications added after this call; triggers already stored stay
        // as they were.
        if(!notificationInfoUtil.getNotifyFlag()){
        	LogUtil.v("==setInvalidNotificationTimeInterval==");
            invalidStartTime = startTime;
            invalidLength = length;
        }
    }
    
    public static void removeAllNotificationForLua(){
    	LogUtil.v("==removeAllNotificationForLua==");
        toStopNotification(sContext);
    }
    
    public static void active(){
        if(!notificationInfoUtil.getNotifyFlag()){
        	if(sContext != null){
        		LogUtil.v("==active==");
                 // The id counter starts at -1, so the count is the last id plus one: ids 0, 1 and
                 // 2 give 3.
                 int notificationSum = notificationId + 1;
                 notificationInfoUtil.setNotificationInfoSum(notificationSum);
                 toPushNotification(sContext);
        	}
        }
    }
    
    public static void switchToBackstage(){
        nativePushNotification();
    }
    
    public static void toPushNotification(Context context){
        if(!notificationInfoUtil.getNotifyFlag())
        {
        	LogUtil.v("==toPushNotification  ==" );
          Intent intent = new Intent(context, AlarmService.class);
          // The action is passed as the enum ordinal, so AlarmService must read it in the same
          // enum order.
          intent.putExtra("notification_action", NotificationActionType.kPushNotification.ordinal());
          context.startService(intent);
        }
    }
    
    public static void toStopNotification(Context context){
    	LogUtil.v("==toStopNotification==");
      // Unlike pushing, stopping does not check the notify flag and always starts the service.
      // The ids start again from 0, so the next active does not schedule the cancelled entries.
      notificationId = -1;
      Intent intent = new Intent(context, AlarmService.class);
      intent.putExtra("notification_action", NotificationActionType.kStopNotification.ordinal());
      context.startService(intent);
    }
    
    public static native void nativePushNotification();
}
