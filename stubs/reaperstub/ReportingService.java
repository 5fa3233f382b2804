/*
 * Stand-in for the reporting service, which on a device is another program running in its own
 * process. It is registered with Robolectric's package manager under the service's intent action,
 * so that binding to it gives this binder. It keeps each reported event string, accepting
 * reports until its capacity is used up and refusing the rest.
 */
package reaperstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.lenovo.lps.remote.service.RemoteReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportingService extends RemoteReporter.Stub {
    /** The events accepted, in order. */
    public final List<String> reports = new CopyOnWriteArrayList<String>();
    private final int capacity;

    public ReportingService(int capacity) {
        this.capacity = capacity;
    }

    /** Makes the service resolvable and bindable in the given application. */
    public void register(Application app) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = app.getPackageName();
        info.serviceInfo.name = ReportingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RemoteReporter.class.getName()), info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), this);
    }

    @Override
    public boolean report(String event) {
        if (reports.size() >= capacity) {
            return false;
        }
        reports.add(event);
        return true;
    }
}
