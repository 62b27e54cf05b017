/*
 * Click listener that hands off from this service to the floating-view service by starting it and
 * then stopping itself.
 */
package android.ads;

import android.content.Intent;
import android.view.View;

/**
 * 开始服务监听
 */
final class StartFServiceListener
    implements android.view.View.OnClickListener
{

    final CommonDService service;

    StartFServiceListener(CommonDService service)
    {
        super();
        this.service = service;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(service, CommonFService.class);
        service.startService(intent);
        service.stopSelf();
    }
}
