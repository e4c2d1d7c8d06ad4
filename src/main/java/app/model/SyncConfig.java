/*
 * Holds the settings and counters for repeated requests: a token, a refresh interval, a request
 * timeout, and the attempt, error and success counts. The class only stores these values. Nothing
 * here increments a count or uses a timing.
 */
package app.model;

public class SyncConfig {
    String token;
    int refreshIntervalMs;
    int attempts;
    int requestTimeoutMs;
    int errorCount;
    int successCount;

    public SyncConfig() {
        // 300000 ms is five minutes and 15000 ms is fifteen seconds. The setters accept any int,
        // zero and negative values included.
        refreshIntervalMs = 300000;
        requestTimeoutMs = 15000;
        // The token starts empty rather than null, and all three counts start at 0.
        token = "";
        attempts = 0;
        successCount = 0;
        errorCount = 0;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getRefreshIntervalMs() {
        return refreshIntervalMs;
    }

    public int getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

    public String getToken() {
        return token;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setRefreshIntervalMs(int refreshIntervalMs) {
        this.refreshIntervalMs = refreshIntervalMs;
    }

    public void setRequestTimeoutMs(int requestTimeoutMs) {
        this.requestTimeoutMs = requestTimeoutMs;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
