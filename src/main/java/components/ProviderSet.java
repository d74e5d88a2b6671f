package components;

import java.util.Set;

// A set filled from providers: pendingProviders until values exist, then values.
public final class ProviderSet {
    public Set values;
    public Set pendingProviders;
}
