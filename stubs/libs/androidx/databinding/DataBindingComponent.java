// Stand-in for the interface that Android's data binding compiler generates into each app; this
// Maven build has no data binding compiler. The app declares no instance binding adapters, so the
// generated interface would have no members.
package androidx.databinding;

public interface DataBindingComponent {
}
