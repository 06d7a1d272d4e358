package com.syvodor.push.tool;

final class UserIdCheckTask
  implements Runnable
{
  final PushClient client;

  UserIdCheckTask(PushClient client)
  {
    this.client = client;
  }

  @Override
  public final void run()
  {
    // Any exception raised while reading the stored user id is swallowed.
    try
    {
    	PushUtil.getString2(this.client.service, "USERID_MESSAGE").length();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
