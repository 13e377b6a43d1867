/*
 * Pairs a response string with a success flag, both set once in the constructor and read through
 * getters.
 */
package quarolix.entities;

public class ServiceResponse {
    boolean status;
    String response;

    public ServiceResponse(String response, boolean status) {
        this.status = status;
        this.response = response;
    }

    public boolean getStatus() {
        return this.status;
    }

    public String getResponse() {
        return this.response;
    }
}
