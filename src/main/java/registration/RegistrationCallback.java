package registration;

// The messaging metadata type C_2 passes on to D_2.
public final class RegistrationCallback {
}
