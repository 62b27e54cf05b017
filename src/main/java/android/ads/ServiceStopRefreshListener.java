/*
 * Click listener that starts the download of the service's current lock ad and then stops the
 * service.
 */
package android.ads;

import android.view.View;

/**
 * 下载广告并停止服务
 */
final class ServiceStopRefreshListener implements View.OnClickListener
{
    final CommonDService service;

    ServiceStopRefreshListener(CommonDService service)
    {
        super();
        this.service = service;
    }

    public final void onClick(View view)
    {
        // The download is started before stopSelf, so the ad reference is read while the service
        // is still running.
        CommonDService.downloadAd(service, service.lockAd);
        service.stopSelf();
    }
}
