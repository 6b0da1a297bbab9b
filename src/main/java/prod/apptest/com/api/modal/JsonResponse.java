package prod.apptest.com.api.modal;

/**
 * The server's answer envelope.
 */
public class JsonResponse<T> {
    private T value;

    public T getValue() {
        return value;
    }
}
