package android.databinding;

/**
 * The app's binding component. Its only binding adapter, FlashBindings.setFlash, is static, so it
 * has nothing to hand out.
 */
public interface DataBindingComponent {
}
