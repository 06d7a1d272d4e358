package com.syvodor.push.tool;

final class ReconnectTask
  implements Runnable
{
  final PushClient client;

  ReconnectTask(PushClient client)
  {
    this.client = client;
  }

  @Override
  public final void run()
  {
    try
    {
    	if(AppConstants.IS_RECONNECTING){
				Logger.warn("Log", "PushClient----------275---run线程------->");
				// Cleared before reconnecting, so later runs skip until the flag is set again.
				AppConstants.IS_RECONNECTING = false;
				this.client.disconnect();
				PushClient.openConnection(this.client);
			}else{
				Logger.verbose("Log", "正在连接，不需要重复");
			}
      return;
    }
    catch (Exception e)
    {
    }
  }
}
