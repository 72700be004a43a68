package com.qualevik.fido.client.sdk.core;

/** Base class for single shot request objects
 * Contains methods that are common to all single use request types
 */
public abstract class SingleShotRequest<T extends OfflineRequest> {
    /**
     * Set through setOfflineRequest and held as the base type, which is why getOfflineRequest
     * needs a cast.
     */
    public OfflineRequest request;

    /** Adds an extension to the request
     * @param extensionId The extension identifier
     * @param extensionData The data to associate with the extension
     * @return The request object with the specified extension added
     */
    public SingleShotRequest addExtension(String extensionId, String extensionData) {
        // This throws NullPointerException if no offline request was set. It returns this same
        // object so calls can be chained.
        request.addExtension(extensionId, extensionData);
        return this;
    }

    /** Adds an extension to the request
     * @param extensionId The extension identifier
     * @param extensionData The data to associate with the extension
     * @param failIfUnknown Not passed on; the extension is added as by {@link #addExtension(String, String)}
     * @return The request object with the specified extension added
     */
    public SingleShotRequest addExtension(String extensionId, String extensionData, boolean failIfUnknown) {
        request.addExtension(extensionId, extensionData);
        return this;
    }

    public T getOfflineRequest() {
        // Unchecked cast. If a value of another type was assigned directly to the public field,
        // the failure shows only where the result is used as T.
        return (T) request;
    }

    public void setOfflineRequest(T offlineRequest) {
        this.request = offlineRequest;
    }

    /** Return the string form of the wrapped offline request
     * @return the offline request as a string
     */
    @Override
    public String toString() {
        return request.toString();
    }
}
