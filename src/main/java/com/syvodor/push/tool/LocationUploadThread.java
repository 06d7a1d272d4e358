package com.syvodor.push.tool;

final class LocationUploadThread extends Thread
{
  final PushClient client;
  private final String requestData;

  LocationUploadThread(PushClient client, String requestData)
  {
    this.client = client;
    this.requestData = requestData;
  }

  @Override
  public final void run()
  {
    // Any exception takes the failure path.
    try
    {
      this.client.locationResult = new HttpClient().sendRequest(this.requestData);
      Logger.warn("上传经纬度", "上传上传经纬度请求返回值------------>" + this.client.locationResult);
      String result = this.client.locationResult;
			// A null or empty response takes the failure path.
			if (result != null && result.length() > 0) {
				PushClient.onLocationUploaded(this.client, result);
			} else {
				Logger.warn("上传经纬度", "上传经纬度失败---------883--->");
				PushClient.onLocationUploadFailed(this.client);
			}
      return;
    }
    catch (Exception e)
    {
      Logger.warn("上传经纬度", "上传经纬度失败------------>" + e);
      PushClient.onLocationUploadFailed(this.client);
    }
  }
}
