package cip.push;

/**
 * One push: the request to execute, the response being built for it, and the listener told when
 * the response is complete. Status and error are the HttpDefs push status and error codes.
 */
public class PushElement
{
    private final PushRequest request;
    private final PushResponse response;
    private final IPushListener listener;
    /**
     * Status and error are 0 until set and may change later. Request, response and listener are
     * fixed at construction.
     */
    private int status;
    private int error;

    public PushElement(PushRequest request, PushResponse response, IPushListener listener)
    {
        this.request = request;
        this.response = response;
        this.listener = listener;
    }

    public PushRequest getPushRequest()
    {
        return request;
    }

    public PushResponse getPushResponse()
    {
        return response;
    }

    public IPushListener getPushListener()
    {
        return listener;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public int getError()
    {
        return error;
    }

    public void setError(int error)
    {
        this.error = error;
    }
}
