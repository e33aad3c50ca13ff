/*
 * Entry point for recording change events. get() returns one shared instance held in the nested
 * Loader class, which is created when Loader is first touched; ServiceProvider resolves it, given
 * a ServiceLoader lookup over this interface's class loader. reset() replaces that instance with a
 * freshly resolved one.
 */
package com.calnolio.changeevent.database.model;

import com.calnolio.changeevent.server.ChangeEventParameter;

import java.util.ServiceLoader;
import java.util.Set;

import ln.base_lang.ServiceProvider;
import ln.base_lang.SingletonExpectedService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChangeEventService extends SingletonExpectedService
{
	@NotNull
	public static ChangeEventService get()
	{
		return Loader.instance;
	}
	
	public static final class Loader {
		private static ChangeEventService createService()
		{
			return ServiceProvider.getService(
					ChangeEventService.class,
					() -> ServiceLoader.load(ChangeEventService.class, ChangeEventService.class.getClassLoader()));
		}
    /**
     * If reset() is the first call, the service is created twice: once while Loader initializes
     * and once by reset itself.
     */
    private static ChangeEventService instance = createService();
	}
	
	public static void reset() {
		Loader.instance = Loader.createService();
	}

	public void create(@Nullable ChangeEventOwner owner, int actionID, ChangeEventParameter... parameters);
	
	public void createDontMergeWithCreationEvent(@Nullable ChangeEventOwner owner, ChangeEventContextProvider contextProvider, int actionID, ChangeEventParameter... parameters);

	public void create(@Nullable ChangeEventOwner owner, ChangeEventContextProvider contextProvider, int actionID, ChangeEventParameter... parameters);
	
	public Set<ChangeEvent> getScheduledChangeEvent(long ownerOID);

	/**
	 * In the default implementation disable pushes the key and enable releases it, and events are
	 * recorded only while no key is pushed.
	 */
	public void enable(Object key);
	
	public void disable(Object key);
}
