// A plain stand-in for lifecycle-process's ProcessLifecycleOwner, not the real library (served
// only as an AAR). Its Lifecycle is a small registry (the real LifecycleRegistry is in another
// AAR): ON_CREATE when ProcessLifecycleOwnerInitializer starts, ON_START when the first activity
// starts, ON_STOP when the last one stops. Observers are wrapped by lifecycle-common's Lifecycling,
// so a generated *_LifecycleAdapter is what receives the events.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessLifecycleOwner implements LifecycleOwner {
	private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();
	private final Registry registry = new Registry();

	public static LifecycleOwner get() {
		return sInstance;
	}

	@Override
	public Lifecycle getLifecycle() {
		return registry;
	}

	static void init(Context context) {
		sInstance.registry.handle(Lifecycle.Event.ON_CREATE);
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new StartedCounter());
	}

	private final class Registry extends Lifecycle {
		private State state = State.INITIALIZED;
		private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();

		@Override
		public void addObserver(LifecycleObserver observer) {
			if (observers.containsKey(observer))
				return;
			LifecycleEventObserver wrapped = Lifecycling.lifecycleEventObserver(observer);
			observers.put(observer, wrapped);
			// A late observer is brought up to the current state, as LifecycleRegistry does.
			for (State s = State.INITIALIZED; s.compareTo(state) < 0; ) {
				Event event = Event.upFrom(s);
				wrapped.onStateChanged(ProcessLifecycleOwner.this, event);
				s = event.getTargetState();
			}
		}

		@Override
		public void removeObserver(LifecycleObserver observer) {
			observers.remove(observer);
		}

		@Override
		public State getCurrentState() {
			return state;
		}

		void handle(Event event) {
			state = event.getTargetState();
			for (LifecycleEventObserver o : new ArrayList<>(observers.values()))
				o.onStateChanged(ProcessLifecycleOwner.this, event);
		}
	}

	/** Counts started activities of one application, as the real library does. */
	private static final class StartedCounter implements Application.ActivityLifecycleCallbacks {
		private int started = 0;

		@Override
		public void onActivityStarted(Activity activity) {
			if (++started == 1)
				sInstance.registry.handle(Lifecycle.Event.ON_START);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// ON_STOP is sent as soon as the last activity stops; the real owner waits briefly
			// before dispatching ON_PAUSE and ON_STOP.
			if (--started == 0)
				sInstance.registry.handle(Lifecycle.Event.ON_STOP);
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		/**
		 * Ignored here, so observers never get ON_RESUME or ON_PAUSE, which the real owner sends.
		 */
		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
