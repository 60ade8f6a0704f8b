package android.databinding;

/**
 * Empty because the app declares no binding adapters; the data binding compiler would generate it.
 */
public interface DataBindingComponent {
}
