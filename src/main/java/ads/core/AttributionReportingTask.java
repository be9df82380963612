/*
 * Runnable that reports a stored throwable and then passes the target URL to a click handler. The
 * ConfigRegistry flag chooses between a full error reporter and a sampled one. The chosen reporter
 * is created and stored in the shared attribution state each time the task runs, which replaces
 * any earlier instance.
 */
package ads.core;

import config.ConfigRegistry;

/**
 * Task for handling ad attribution reporting
 */
public final class AttributionReportingTask implements Runnable {
    public final Throwable throwable;
    public final ClickUrlHandler listener;
    public final String targetUrl;
    public final AttributionReporter reporter;

    public AttributionReportingTask(
            final AttributionReporter reporter,
            final Throwable throwable,
            final ClickUrlHandler listener,
            final String targetUrl
    ) {
        this.reporter = reporter;
        this.throwable = throwable;
        this.listener = listener;
        this.targetUrl = targetUrl;
    }

    @Override
    public final void run() {
        // The flag value is cast to Boolean, so a missing or non-Boolean entry fails here before
        // anything is reported.
        if (((Boolean) ConfigRegistry.getInstance().get(Flags.useFullAttributionReporting)).booleanValue()) {
            reporter.state.errorReporter = ErrorReporters.create(AttributionState.appContext(reporter.state));
            reporter.state.errorReporter.report(throwable, "AttributionReporting.registerSourceAndPingClickUrl");
        } else {
            reporter.state.sampledErrorReporter = ErrorReporters.createSampled(AttributionState.appContext(reporter.state));
            reporter.state.sampledErrorReporter.report(throwable, "AttributionReportingSampled.registerSourceAndPingClickUrl");
        }

        // The listener is called on both branches, after reporting, with null as its second
        // argument.
        listener.handle(targetUrl, null);
    }
}
