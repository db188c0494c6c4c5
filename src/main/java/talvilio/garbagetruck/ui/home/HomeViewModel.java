package talvilio.garbagetruck.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * View model that HomeFragment takes from its activity; the fragment keeps its state itself.
 */
public class HomeViewModel extends ViewModel {
}
