package prod.apptest.com.api.modal;

/**
 * One host of the domain route.
 */
public class Domain {
    private String domainName;

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }
}
