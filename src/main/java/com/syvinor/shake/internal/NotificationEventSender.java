/*
 * Queues notification events to be uploaded and stored. `submit` drops nulls, checks the feature
 * flag and runs the filter, then passes what survives to `enqueue`. `enqueue` checks the flag
 * again and schedules a task on the executor. That task may upload the event, then maps it to a
 * resource, stamps the time and saves it. `getNotifications` reads the stored events straight from
 * the repository.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.NotificationEvent;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class NotificationEventSender {
    private final Repository repository;
    private final DeviceInfo deviceInfo;
    private final FeatureFlagProvider settings;
    private final NotificationFilter filter;
    private final ExecutorService executor;
    private final NotificationUploader uploader;
    private final NotificationResourceMapper resourceMapper;

    public NotificationEventSender(Repository repository, DeviceInfo deviceInfo, FeatureFlagProvider settings, NotificationFilter filter, ExecutorService executor, NotificationUploader uploader, NotificationResourceMapper resourceMapper) {
        this.repository = repository;
        this.deviceInfo = deviceInfo;
        this.settings = settings;
        this.filter = filter;
        this.executor = executor;
        this.uploader = uploader;
        this.resourceMapper = resourceMapper;
    }

    public List getNotifications() {
        return repository.getNotifications();
    }

    public void submit(final NotificationEvent notification) {
        if (notification == null) {
            return;
        }

        if (!settings.isEnabled()) {
            return;
        }

        // The filter can drop an event by returning null. The object it returns, not the original,
        // is what gets queued.
        NotificationEvent filtered = this.filter.apply(notification);
        if (filtered == null) {
            return;
        }

        enqueue(filtered);
    }

    /**
     * Being public, this can also be called directly, which skips the filter. That is why it
     * repeats the null and flag checks.
     */
    public void enqueue(final NotificationEvent notification) {

        if (notification == null) {
            return;
        }

        if (!settings.isEnabled()) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                // The save flag is read on the executor thread when the task runs. If the upload
                // throws, the mapping and the save that follow do not happen.
                if (settings.isSaveEnabled()) {
                    uploader.upload(notification);
                }

                NotificationEventResource notificationEventResource = resourceMapper.map(notification);
                // As in LogEventReporter, the time at which the task runs.
                notificationEventResource.setTimestamp(TimeUtils.INSTANCE.now());

                repository.save(notificationEventResource);
            }
        });
    }

}
