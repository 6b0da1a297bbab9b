package prod.apptest.com.api.modal;

import java.util.List;

/**
 * The hosts that currently serve the app.
 */
public class DomainRoute {
    private List<Domain> domainList;

    public List<Domain> getDomainList() {
        return domainList;
    }
}
