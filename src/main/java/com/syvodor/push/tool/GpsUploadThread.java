package com.syvodor.push.tool;

 final class GpsUploadThread extends Thread
{
  final PushClient client;
  private final String requestData;

  GpsUploadThread(PushClient client, String requestData)
  {
    this.client = client;
    this.requestData = requestData;
  }

  @Override
  public final void run()
  {
		try {
			HttpClient httpClient = new HttpClient();
			// 进行上传GPS，并获取结果
			PushClient.gpsUploadResult = httpClient.sendRequest(requestData);
			Logger.warn("Log", "上传GPS HTTP请求返回值------------>" + PushClient.gpsUploadResult);
			client.handleGpsResult(PushClient.gpsUploadResult);//根据返回值决定下一步的操作
		} catch (Exception e) {
			return;
		}finally {
			Logger.warn("Log",
					"PushClient-----550---上传状态恢复成默认值----------->");
			// Runs on success and failure alike, so the uploading flag is always reset.
			AppConstants.UPLOADING_GPS_STATE = false;
		}
  }
}
