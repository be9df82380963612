/*
 * Builds an AdScheduler from a scheduled executor service, two shared executors, a scheduler
 * config and an executor provider. The service is fetched freshly on each get() call. The two
 * shared executors are read from static fields on AdExecutors and must already be set. The
 * executor provider is passed on wrapped, not called here.
 */
package ads.core;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Provides default scheduler for ads
 */
public final class DefaultSchedulerProvider implements InstanceFactory {
    private final InstanceProvider executorSupplier;
    private final InstanceProvider configSupplier;
    private final InstanceProvider serviceSupplier;

    // The second and third providers are accepted but not used.
    public DefaultSchedulerProvider(
            final InstanceProvider serviceSource,
            final InstanceProvider extraSource1,
            final InstanceProvider extraSource2,
            final InstanceProvider configSource,
            final InstanceProvider executorSource
    ) {
        this.serviceSupplier = serviceSource;
        this.configSupplier = configSource;
        this.executorSupplier = executorSource;
    }

    @Override
    public final AdScheduler get() {
        // The service provider must return a ScheduledExecutorService or the cast throws
        // ClassCastException.
        ScheduledExecutorService service = (ScheduledExecutorService) serviceSupplier.get();
        ListeningExecutor primary = AdExecutors.primary;
        // Preconditions fail at this point if the shared executors have not yet been set up.
        Preconditions.checkNotNull(primary);
        ListeningExecutor secondary = AdExecutors.secondary;
        Preconditions.checkNotNull(secondary);
        // The config provider object is itself cast to SchedulerConfigFactory, so configSource
        // must be one; the executor supplier goes through ProviderAdapter.wrap and Lazies.lazy and
        // is not called.
        return new AdScheduler(
                service,
                primary,
                secondary,
                ((SchedulerConfigFactory) configSupplier).get(),
                Lazies.lazy(ProviderAdapter.wrap(executorSupplier))
        );
    }
}
