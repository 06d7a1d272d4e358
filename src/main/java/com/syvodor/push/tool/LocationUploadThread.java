package com.syvodor.push.tool;

final class LocationUploadThread extends Thread
{
  final PushClient client;
  private final String requestData;

  LocationUploadThread(PushClient client, String paramString)
  {
    this.client = client;
    this.requestData = paramString;
  }

  @Override
  public final void run()
  {
    // Any exception takes the failure path.
    try
    {
      this.client.locationResult = new HttpClient().sendRequest(this.requestData);
      Logger.warn("上传经纬度", "上传上传经纬度请求返回值------------>" + this.client.locationResult);
      String tempStr = this.client.locationResult;
			// A null or empty response takes the failure path.
			if (tempStr != null && tempStr.length() > 0) {
				PushClient.onLocationUploaded(this.client, tempStr);
			} else {
				Logger.warn("上传经纬度", "上传经纬度失败---------883--->");
				PushClient.onLocationUploadFailed(this.client);
			}
      return;
    }
    catch (Exception localException)
    {
      Logger.warn("上传经纬度", "上传经纬度失败------------>" + localException);
      PushClient.onLocationUploadFailed(this.client);
    }
  }
}
