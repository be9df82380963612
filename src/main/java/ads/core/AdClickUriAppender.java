/*
 * Adds a measurement value, produced by a signals source, to an ad click URI before it is opened.
 * The public entry point reads the URI's "ai" query parameter, asks the source's generator for
 * click signals, and hands the result to a static helper. The helper chooses between a semicolon
 * path format for one fixed host and a plain query-parameter format for every other URI. It
 * reports a value that is already present, or a URI that cannot be inspected, as
 * UriStateException.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

/**
 * Handles appending measurement parameters to ad click URIs
 */
public final class AdClickUriAppender {
    /**
     * Supplies the generator that is asked for fresh click signals on each call.
     */
    private final SignalsSource signalsProvider;

    public AdClickUriAppender(final SignalsSource signalsProvider) {
        this.signalsProvider = signalsProvider;
    }

    /**
     * Returns a new Uri and never edits the one passed in; a dc_ms or ms value that is already
     * present throws instead of being overwritten.
     */
    private static final Uri appendMeasurementParam(final Uri uri, final String dc_ms) throws UriStateException {
        try {
            boolean isDoubleClickPath = false;
            // If the host or path lookup throws NullPointerException, the URI is handled as an
            // ordinary query-style URI.
            try {
                final String host = uri.getHost();
                final String path = uri.getPath();
                // Only this exact host with a semicolon in its path uses the path-parameter
                // format.
                if (host != null && host.equals("ad.doubleclick.net") && path != null && path.contains(";")) {
                    isDoubleClickPath = true;
                }
            } catch (NullPointerException ignored) {
            }

            if (isDoubleClickPath) {
                if (uri.toString().contains("dc_ms=")) {
                    throw new UriStateException("Parameter already exists: dc_ms");
                }
                final String uriString = uri.toString();
                final int adurlIndex = uriString.indexOf(";adurl");
                if (adurlIndex != -1) {
                    StringBuilder builder = new StringBuilder(uriString.substring(0, adurlIndex + 1));
                    builder.append("dc_ms").append("=").append(dc_ms).append(";").append(uriString, adurlIndex + 1, uriString.length());
                    return Uri.parse(builder.toString());
                }
                final String path = uri.getEncodedPath();
                if (path == null) throw new UnsupportedOperationException();
                // With no adurl marker, ";dc_ms=V;" goes directly after the first match of the
                // encoded path, which puts it ahead of any query or fragment.
                final int pathEnd = uriString.indexOf(path) + path.length();
                StringBuilder pathBuilder = new StringBuilder(uriString.substring(0, pathEnd)).append(";").append("dc_ms").append("=").append(dc_ms).append(";").append(uriString, pathEnd, uriString.length());
                return Uri.parse(pathBuilder.toString());
            }

            if (uri.getQueryParameter("ms") != null) {
                throw new UriStateException("Query parameter already exists: ms");
            }

            final String uriString = uri.toString();
            // The "&adurl" match is tried first and "?adurl" is tried after it; either way, ms is
            // placed just before adurl, so "?a=1&adurl=z" becomes "?a=1&ms=V&adurl=z".
            int adurlIndex = uriString.indexOf("&adurl");
            if (adurlIndex == -1) {
                adurlIndex = uriString.indexOf("?adurl");
            }
            if (adurlIndex == -1) {
                return uri.buildUpon().appendQueryParameter("ms", dc_ms).build();
            }
            StringBuilder queryBuilder = new StringBuilder(uriString.substring(0, adurlIndex + 1));
            queryBuilder.append("ms").append("=").append(dc_ms).append("&").append(uriString, adurlIndex + 1, uriString.length());
            return Uri.parse(queryBuilder.toString());
        } catch (UnsupportedOperationException e) {
            throw new UriStateException("Provided Uri is not in a valid state");
        }
    }

    public final Uri addMeasurementParams(final Uri uri, final Context context, final View view, final Activity activity) throws UriStateException {
        try {
            // A missing "ai" parameter is forwarded to the generator as null.
            final String ai = uri.getQueryParameter("ai");
            final String dc_ms = signalsProvider.getGenerator().getClickSignals(context, ai, view, activity);
            return appendMeasurementParam(uri, dc_ms);
        } catch (UnsupportedOperationException e) {
            throw new UriStateException("Provided Uri is not in a valid state");
        }
    }
}
