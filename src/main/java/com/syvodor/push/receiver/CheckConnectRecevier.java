/*
 * Handles broadcasts whose actions are built from the app's "appkey" metadata. The bare appkey
 * action restarts PushService when there is no shared connection, and otherwise starts a heartbeat
 * check thread. The "remindDays." and "remindHour." actions drive a reminder stored as a JSON
 * string under a preference key, with openTime, days, isOpen, startTime and endTime fields. The
 * static helpers change the shared heartbeat counters in ConnectionHelper and GprsController, and
 * onDisconnected notifies apps through sendAppKeys before it reconnects. Every branch is wrapped
 * in a catch-all block, so any failure ends the handling silently.
 */
package com.syvodor.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.syvodor.push.service.PushService;
import com.syvodor.push.tool.AppConstants;
import com.syvodor.push.tool.ConnectionHelper;
import com.syvodor.push.tool.DataReader;
import com.syvodor.push.tool.GprsController;
import com.syvodor.push.tool.Logger;
import com.syvodor.push.tool.PushClient;
import com.syvodor.push.tool.PushUtil;
import com.syvodor.push.tool.PushUtil2;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 服务终止之后进行重启在此进行
 */
public class CheckConnectRecevier extends BroadcastReceiver {

	/**
	 * Refreshed from PushService.connection on each broadcast; the static helpers and sendAppKeys
	 * reach it through the receiver, so they rely on onReceive having run first.
	 */
	PushClient pushClient;
	/**
	 * Saved so remindIfDue can show notifications and write the stored reminder.
	 */
	Context context;

	private Runnable remindCheckTask = new RemindCheckTask(this);

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			pushClient = PushService.connection;
			this.context = context;

			String action = intent.getAction();

			Logger.verbose("心跳", "CheckConnectReceiver------------39---------->"
					+ action);

			// A null action throws here, and the outer catch swallows it, so nothing happens.
			if (action.equals(PushUtil2.getMetaDataByKey(context,
					"appkey"))) {
				if (pushClient == null) {
					Logger.verbose("Log", "CheckConnectReceiver------41--------->");
					Context appContext = context.getApplicationContext();

					// The service is started with the application context and a restart action in
					// the "action" extra, so it does not depend on the short-lived receiver
					// context.
					Intent _intent = new Intent(appContext, PushService.class);
					Bundle b = new Bundle();
					b.putString("action", AppConstants.getActionRestart(appContext));
					_intent.putExtras(b);
					appContext.startService(_intent);

				} else {

					final Context appContext = context.getApplicationContext();

					if (pushClient == null) {
						Intent _intent = new Intent(
								appContext.getApplicationContext(),
								PushService.class);
						Bundle b = new Bundle();
						b.putString("action", AppConstants
								.getActionRestart(appContext));
						_intent.putExtras(b);
						appContext.startService(_intent);
					} else {
						// The heartbeat check runs on its own thread because onReceive runs on the
						// main thread.
						Thread heartbeatCheckThread = new HeartbeatCheckThread(
								this);
						heartbeatCheckThread.start();							
					}

				}

			} else if (("remindDays." + PushUtil2.getMetaDataByKey(context, "appkey")).equals(action)) // 智能提醒
			{
				Logger.debug("智能提醒", "CheckConnectReceiver---------收到闹钟广播------>");
				// When the flag is set, this branch consumes it by resetting it, and only stamps
				// openTime with now, which restarts the day countdown instead of checking whether
				// a reminder is due.
				if (AppConstants.IS_START_ACTIVITY) {

					try {
						Logger.debug("智能提醒", "CheckConnectReceiver----65----是通过调用接口启动的广播---------->");
						AppConstants.IS_START_ACTIVITY = false;
						String remindNotify = PushUtil.getStringValue(context,
								AppConstants.OPEN_REMIND_MESSAGE_NAME);

						if (remindNotify.length() <= 0) {
							return;
						}

						JSONObject json = new JSONObject(remindNotify);
						// openTime is stored as a number here, while remindIfDue stores it as a
						// string; JSONObject.getLong accepts both.
						json.put("openTime", System.currentTimeMillis());
						PushUtil.saveStringStore(context,
								AppConstants.OPEN_REMIND_MESSAGE_NAME,
								json.toString());
                    } catch (Exception e) {
					}

				} else {
					try {
						Logger.debug("智能提醒",
								"CheckConnectReceiver----------78--是否需要智能提醒，看下面时间判断--->");
						String lastReminTime = PushUtil
								.getStringValue(
										context,
										AppConstants.REMIND_LAST_TIME_CONNECT_SERVICE);
						// A missing or non-numeric stored time makes parseLong throw, which skips
						// this whole branch through the catch below.
						long lastTime = Long.parseLong(lastReminTime);
						long currentTime = System.currentTimeMillis();
						Logger.debug(
								"Log",
								"CheckConnectReceiver-------87----现在时间----->"
										+ PushUtil.formatTime(currentTime));
						Logger.debug(
								"Log",
								"CheckConnectReceiver-------87----上次提醒时间----->"
										+ PushUtil.formatTime(lastTime));

						// 86400000 ms is 24 hours. At least a day after the last server contact,
						// the reminder is refreshed from the server; sooner than that, it is
						// checked locally.
						if ((currentTime - lastTime) >= 86400000L) {
							Logger.debug("智能提醒",
									"CheckConnectReceiver--------------116---时间满足，该去服务器查看提醒时间是否有变化--->");

							String openRemindMessage = PushUtil
									.getStringValue(
											context,
											AppConstants.OPEN_REMIND_MESSAGE_NAME);

							if (openRemindMessage.length() > 0) {
								// The flag is cleared before the threads start, so a task that
								// sets it cannot have its result overwritten by this reset.
								AppConstants.IS_SUCCESS_GET_REMIND_RESULT = false;
								try {
									new Thread(new RemindCheckTask2(this))
											.start();
								} catch (Exception e) {
								}

								new Thread(remindCheckTask).start();

							}

						} else {
							Logger.debug("智能提醒",
									"CheckConnectReceiver--------92---时间不到，不能请求网络提醒时间----->");

							String remindNotify = PushUtil.getStringValue(
									context,
									AppConstants.OPEN_REMIND_MESSAGE_NAME);

							if (remindNotify.length() <= 0) {
								return;
							}

							JSONObject json = new JSONObject(remindNotify);

							long openTime = json.getLong("openTime");
							String days = json.getString("days");
							int daysInt = Integer.parseInt(days);
							// 3600*1000*24 = 86,400,000 fits in an int, and daysInt * for_ is
							// computed as a long.
							long for_ = 3600 * 1000 * 24;

							// Positive means more than days days have passed since openTime. For
							// example, openTime at 10:00, days 3 and now 10:05 three days later
							// gives +300000 ms, so the reminder is overdue.
							long chaValue = currentTime - openTime
									- daysInt * for_;
							// 关闭所经过的时长和理论时长相差值
							remindIfDue(json, chaValue);

						}

                    } catch (Exception e) {
					}
				}

			} else if (("remindHour." + PushUtil2.getMetaDataByKey(context, "appkey")).equals(action)) // 每隔1小时提醒一次
			{

				Logger.debug("智能提醒", "CheckConnectReceiver-------90--每隔一小时广播一次--->");
				ConnectionHelper.setHourlyRemind(context);

				ConnectionHelper.clearHourlyRemind();
				String remindNotify = PushUtil.getStringValue(
						context,
						AppConstants.OPEN_REMIND_MESSAGE_NAME);

				try {
					// Unlike the daily branch, there is no empty check here; an empty stored
					// string makes the JSONObject constructor throw, and the catch leaves nothing
					// done.
					JSONObject json = new JSONObject(remindNotify);

					long openTime = json.getLong("openTime");
					String days = json.getString("days");
					int daysInt = Integer.parseInt(days);
					long for_ = 3600 * 1000 * 24;
					long chaValue = System.currentTimeMillis() - openTime
							- daysInt * for_;

					// 关闭所经过的时长和理论时长相差值
					remindIfDue(json, chaValue);

                } catch (Exception e) {
				}

			}

        } catch (Exception e) {
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		// Returns false for a null context or when there is no active network.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 是否是2G或2.5G 网络
	 */
	static boolean is2GNetwork(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		boolean is2GNetwrok = false;
		// Only mobile connections are examined, so Wi-Fi and other types give false. GPRS, EDGE,
		// CDMA, 1xRTT and IDEN count as 2G.
		if ((networkInfo != null)
				&& (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
			switch (networkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				is2GNetwrok = true;
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				is2GNetwrok = true;
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				is2GNetwrok = true;
				break;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				is2GNetwrok = true;
				break;
			case TelephonyManager.NETWORK_TYPE_IDEN:
				is2GNetwrok = true;
				break;
			default:
				is2GNetwrok = false;
			}
		}

		return is2GNetwrok;
	}

	/**
	 * 累计心跳时长，超过10分钟时进行双向心跳检测
	 */
	static void checkTwoWayHeartbeat(CheckConnectRecevier recevier, boolean enabled) {
		try {
			if (enabled) {
				Logger.info("Log", "CheckConnectRecevier-----------longTime的值-------->"
						+ GprsController.getLongTime());
				// longTime grows by heartbeatInterval on each call until it exceeds 600000 ms (10
				// minutes). With a 30000 ms interval, call 21 brings it to 630000, and call 22
				// runs the check and resets it.
				if (GprsController.getLongTime() > 600000L) {
					Logger.info("Log", "CheckConnectRecevier-----------开始双向心跳----------->");
					boolean canCheck = GprsController.canCheckConnection();
					Logger.info("Log",
							"GPRSControler--------------53------双向心跳----> 是否可以检测连接------------>"
									+ canCheck);
					if (canCheck) {
						Logger.info("Log",
								"GPRSControler--------------53------执行双向心跳检测------------>");
						new GprsController().checkConnection();
					}
					// Reset whether or not the check ran, so the next 10-minute window starts from
					// zero.
					GprsController.setLongTime(0L);
				} else {
					GprsController.setLongTime(GprsController.getLongTime()
							+ ConnectionHelper.heartbeatInterval);
				}
			} else {
				// Disabling also clears the accumulator, so a later enable starts a full window.
				GprsController.setLongTime(0L);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 2G网络下逐步加大心跳间隔，每次加30秒，最多到2分钟
	 */
	static void adjustHeartbeatInterval(CheckConnectRecevier recevier) {
		try {
			if (ConnectionHelper.isAdjusting) {
				// heartCount values 1 through 10 just advance. At 11, or 0, the interval grows by
				// 30 s and counting restarts at 1. From 30000 ms, it goes to 60000, 90000 and
				// 120000, after which adjustment stops.
				if (ConnectionHelper.heartCount % 11 < 11
						&& ConnectionHelper.heartCount % 11 > 0) {
					ConnectionHelper.heartCount++;
					Logger.info("Log", "当前heartCount的值----------------------->"
							+ ConnectionHelper.heartCount);
				} else if (ConnectionHelper.heartbeatInterval < 120000L) {
					ConnectionHelper.heartCount = 1;
					ConnectionHelper.heartbeatInterval = 30000L + ConnectionHelper.heartbeatInterval;
					// The running heartbeat is stopped and the started flag is cleared before
					// startHeartbeat, so the heartbeat restarts with the enlarged interval.
					PushClient.stopHeartbeat();
					recevier.pushClient.getService();
					ConnectionHelper.setHeartbeatStarted(false);
					recevier.pushClient.startHeartbeat();
				} else {
					ConnectionHelper.stopAdjusting();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 连接断开后通知各应用，并发起重连
	 */
	static void onDisconnected(CheckConnectRecevier recevier) {
		try {
			Logger.verbose("Log", "CheckConnectReceive----------64----是否告诉前台了---->"
					+ AppConstants.IS_SEND_PUSH);
			// Apps are notified only while IS_SEND_PUSH is false; setting it first makes later
			// disconnects skip sendAppKeys until something clears it.
			if (!AppConstants.IS_SEND_PUSH) {
				AppConstants.IS_SEND_PUSH = true;
				boolean showLog = AppConstants.IS_SHOW_LOG;
				Logger.warn("Service", "[PushService] 推送服务已经断开....");
				recevier.sendAppKeys();
			}
			// After two or more reconnects with an interval above 60 s, the interval shrinks by 30
			// s and the counter resets; for example, 120000 with reconnectCount 2 becomes 90000
			// with count 0.
			if (ConnectionHelper.heartbeatInterval > 60000L
					&& ConnectionHelper.reconnectCount >= 2) {
				ConnectionHelper.heartbeatInterval -= 30000L;
				ConnectionHelper.reconnectCount = 0;
			}
			// On 2G, adjustment restarts from heartCount 1 and this reconnect is counted, so
			// repeated 2G drops feed the shrink rule above.
			if (isNetworkAvailable(recevier.pushClient.getService())
					&& is2GNetwork(recevier.pushClient.getService())) {
				Logger.info("Log", "是否是2G网络---->"
						+ is2GNetwork(recevier.pushClient.getService()));
				ConnectionHelper.heartCount = 1;
				ConnectionHelper.isAdjusting = true;
				ConnectionHelper.reconnectCount++;
			}
			Logger.verbose("Log", "CheckConnectReceiver------122--发起重连->");
			// A reconnect is attempted on every path that does not throw first.
			recevier.pushClient.reconnect(true);
		} catch (Exception e) {
		}
	}

	/**
	 * 通知各应用推送已断开
	 */
    final void sendAppKeys() {
        try {
            // There are two sources of apps to notify. PNBean's map has its values notified as
            // appkeys, after this package's own appkey is added. Otherwise the keys of the JSON in
            // serviceData.temp are notified, followed by the own appkey.
            if (AppConstants.PNBean != null) {
				HashMap map = AppConstants.PNBean.getAppKeyMap();
				map.put(pushClient.getService().getPackageName(), PushUtil2
						.getMetaDataByKey(pushClient.getService(),
								"appkey"));

				Iterator<String> iter = map.keySet().iterator();
				while (iter.hasNext()) {
					Object object = iter.next();
					String content_key = (String) map.get(object);
					pushClient.notifyPushDisconnected(content_key);
				}

            } else {

                DataReader dataReader = new DataReader(pushClient.getService(),
                        "serviceData.temp");
                String kv = dataReader.read();

                // Null or empty file contents notify nobody.
                if (kv != null) {
					try {
						if (kv.length() > 0) {
							JSONObject json = new JSONObject(kv);

							Iterator<String> iterator = json.keys();

							while (iterator.hasNext()) {
								String key = iterator.next();
								Object value = json.get(key);

								// The "ismain" entry is not an app. This app's own appkey is
								// notified once after the loop.
								if (!key.equals("ismain")) {
									pushClient
											.notifyPushDisconnected(key);
								}

							}

							pushClient.notifyPushDisconnected(PushUtil2
									.getMetaDataByKey(pushClient.getService(),
											"appkey"));

							return;
						}
                    } catch (Exception e) {
					}
				}

			}
        } catch (Exception e) {
		}

	}

    /**
     * 是否在智能提醒的时间，是就提醒
     * 
     * @param json
     * @param cha
     */
    final void remindIfDue(JSONObject json, long cha) {

		try {
			// A missing isOpen field throws, and nothing is shown.
			boolean isOpen = json.getBoolean("isOpen");

			if (isOpen) {

				long value = Math.abs(cha);

				// An overdue reminder (cha > 0) is due. So is one less than 10 minutes early,
				// which allows for alarm wake-up error: cha of -300000 (5 min early) is due, while
				// -900000 is not.
				if (cha > 0) {
					Logger.debug("智能提醒",
							"CheckConnectReceiver---------459---现在时间已经超过理论时间，提醒---->");

					// 现在过了开放时间，看看是否在提醒时间段范围内，就提醒
					Time time = new Time();
					time.setToNow();
					int currentHour = time.hour;

					String startTime = json.getString("startTime");// 开始时间
					String endTime = json.getString("endTime");

					int startTimeInt = Integer.parseInt(startTime);
					int endTimeInt = Integer.parseInt(endTime);

					// Compares the local hour (0-23) against startTime and endTime as hours,
					// inclusive at both ends; with 9 and 21, 21:59 qualifies. A window with start
					// greater than end never matches.
					if ((currentHour >= startTimeInt)
							&& (currentHour <= endTimeInt)) {
						Logger.debug("智能提醒",
								"CheckConnectReceiver--------473--时间满足--开始智能提醒-->");
						PushUtil.showNotification(context, json);
						// Resetting openTime to now makes the next days period count from this
						// reminder.
						json.put("openTime", "" + System.currentTimeMillis()); // 提醒后，存储提醒开始时间，方便下次调用再提醒
						PushUtil.saveStringStore(context,
								AppConstants.OPEN_REMIND_MESSAGE_NAME,
								json.toString());
					} else {
						Logger.debug("智能提醒",
								"CheckConnectReceiver-------399---时间段不满足，开启小时闹钟，进行检测--->");
					}
				} else {
					// 通过时间误差判断，考虑唤醒误差

					if (value < 1000 * 60 * 10)
					{
						Logger.debug("智能提醒",
								"CheckConnectReceiver---------488---现在时间的误差是允许的，提醒---->");

						Time time = new Time();
						time.setToNow();
						int currentHour = time.hour;

						try {

							String startTime = json.getString("startTime");// 开始时间
							String endTime = json.getString("endTime");

							int startTimeInt = Integer.parseInt(startTime);
							int endTimeInt = Integer.parseInt(endTime);

							if ((currentHour >= startTimeInt)
									&& (currentHour <= endTimeInt)) {
								Logger.debug("智能提醒",
										"CheckConnectReceiver--------396--时间满足--开始智能提醒-->");
								PushUtil.showNotification(
										context, json);
								json.put("openTime", ""
										+ System.currentTimeMillis()); // 提醒后，存储提醒开始时间，方便下次调用再提醒
								PushUtil.saveStringStore(
										context,
										AppConstants.OPEN_REMIND_MESSAGE_NAME,
										json.toString());
							} else {
								Logger.debug("智能提醒",
										"CheckConnectReceiver-------399---时间段不满足，开启小时闹钟，进行检测--->");
							}

						} catch (Exception e) {

						}

					}

				}

			}
        } catch (Exception e) {

		}

	}
}
