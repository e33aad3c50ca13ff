/*
 * Holds one recorded change to an owner object: owner OID, category, an optional context, the
 * user, the time, the action and a set of parameters that can grow by merging. Events come either
 * from a live ChangeEventOwner, through the package constructor used by the service, or from
 * stored values through createFromPersistent. tryMerge folds another event of the same owner into
 * this one unless their parameters conflict, and addParameters drops nulls and duplicates. User
 * names and context rules are looked up through ChangeEventManager.current(), so those methods
 * need a current manager.
 */
package com.calnolio.changeevent.database.model;

import com.calnolio.changeevent.server.ChangeEventKeys;
import com.calnolio.changeevent.server.ChangeEventParameter;
import com.calnolio.lisa.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.NameData;
import ln.base_data.time.point.UTC_MS;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.Util;

import org.eclipse.collections.impl.factory.Sets;
import org.eclipse.collections.impl.list.mutable.FastList;
import org.jetbrains.annotations.NotNull;

public final class ChangeEvent
{
	private final long ownerOID;

	private final short categoryID;

	private final ChangeEventContextProvider contextProvider;

	private final long userOID;

	private final UTC_MS timeStamp;

	private final int actionID;

	/**
	 * Besides Set equality, addParameters skips any parameter whose ID, column header and value
	 * all match one already held.
	 */
	private final Set<ChangeEventParameter> parameters = Sets.mutable.empty();

	public static ChangeEvent createFromPersistent(
		long ownerOID, short categoryID, long contextOID, @NotNull UTC_MS timeStamp, long userOID, int actionID, ChangeEventParameter[] parameters)
	{
		// The stored context OID is always wrapped in an Adapter, so a rebuilt event never has a
		// null provider, even when the stored OID is the no-context value.
		return new ChangeEvent(ownerOID, categoryID, new ChangeEventContextProvider.Adapter(contextOID), timeStamp, userOID, actionID, parameters);
	}

	ChangeEvent(@NotNull ChangeEventOwner owner, ChangeEventContextProvider contextProvider,
		@NotNull UTC_MS timeStamp, long userOID, int actionID, ChangeEventParameter... parameters)
	{
		this.ownerOID = owner.getObjectID();
		this.categoryID =  owner.getChangeEventCategoryID();
		this.contextProvider = contextProvider;
		this.userOID = userOID;
		this.timeStamp = timeStamp;
		this.actionID = actionID;
		// A null varargs array leaves the set empty; null elements inside the array are removed in
		// addParameters.
		if (parameters != null)
		{
			addParameters(Arrays.asList(parameters));
		}
	}

	private ChangeEvent(
		long ownerOID, short categoryID, ChangeEventContextProvider contextProvider, @NotNull UTC_MS timeStamp, long userOID, int actionID, ChangeEventParameter... parameters)
	{
		this.ownerOID = ownerOID;
		this.categoryID =  categoryID;
		this.contextProvider = contextProvider;
		this.userOID = userOID;
		this.timeStamp = timeStamp;
		this.actionID = actionID;
		if (parameters != null)
		{
			addParameters(Arrays.asList(parameters));
		}
	}

	@NotNull
	public UTC_MS getTimeStamp()
	{
		return timeStamp;
	}

	public short getCategoryID()
	{
		return categoryID;
	}

	public long getUserOID()
	{
		return userOID;
	}

	public String getUserName()
	{
		// The name is fetched from the current manager on every call and formatted for display;
		// nothing is cached here.
		return DisplayDataFormatContextManager.toDisplayString(ChangeEventManager.current().getNameForUserOID(userOID));
	}

	@NotNull
	public NameData getUserNameData()
	{
		return ChangeEventManager.current().getNameForUserOID(userOID);
	}

	public int getActionID()
	{
		return actionID;
	}

	public long getContextOID()
	{
		if (contextProvider == null)
		{
			// sentinel value: no context provider set
			return ChangeEventKeys.NO_CONTEXT_OID;
		}
		// The provider is asked on every call, so the result reflects its state now and not at
		// construction time.
		return contextProvider.getChangeEventContextOID();
	}

	public long getOwnerOID()
	{
		return ownerOID;
	}

	public Set<ChangeEventParameter> getParameters()
	{
		// Read-only view; parameters added later by tryMerge show up through it.
		return Collections.unmodifiableSet(parameters);
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\townerOID: ").append(ownerOID);
		sb.append("\tcategoryID: ").append(categoryID);
		sb.append("\tcontextProvider: ");
		try
		{
			// Asking the provider may throw, so the OID is fetched inside the try and toString
			// still completes with a placeholder.
			sb.append(contextProvider != null ? Long.valueOf(contextProvider.getChangeEventContextOID()) : "-");
		}
		catch (Exception e)
		{
			sb.append("[Currently not available]");
		}
		sb.append("\tuserOID: ").append(userOID);
		sb.append("\tdateTime: ").append(timeStamp.format(BaseLocaleManager.getDataFormatContext()).stringValue());
		sb.append("\tactionID: ").append(actionID);
		for (ChangeEventParameter p: parameters)
		{
			sb.append("\tparameter: ").append(p);
		}
		return sb.toString();
	}

	/**
	 * Returns true when o counts as absorbed into this event. Owners must match. A CREATE event
	 * absorbs another CREATE without taking its parameters. It absorbs any other action, whatever
	 * its category, with its parameters, unless parameters conflict. For other actions, action and
	 * category must both match. Example: two events with action 2, where this has (ID 5, "Name",
	 * "A") and o has (5, "Name", "B"), conflict and return false.
	 */
	boolean tryMerge(ChangeEvent o)
	{
		if (o == null || o.ownerOID != ownerOID)
		{
			return false;
		}
		if (isSelfMergeAction() && o.getActionID() == getActionID())
		{
			return true;
		}
		if (hasConflictingParameters(o))
		{
			return false;
		}
		if (isSelfMergeAction())
		{
			addParameters(o.parameters);
			return true;
		}
		if (!hasSameActionAndCategory(o))
		{
			return false;
		}
		addParameters(o.parameters);
		return true;
	}

	boolean hasParameters()
	{
		return !parameters.isEmpty();
	}

	/**
	 * CREATE is the only action that absorbs events with a different action.
	 */
	final boolean isSelfMergeAction()
	{
		return actionID == ChangeEventKeys.ActionID.CREATE;
	}

	private boolean hasSameActionAndCategory(ChangeEvent o)
	{
		if (o.actionID != actionID)
		{
			return false;
		}
		if (o.categoryID != categoryID)
		{
			return false;
		}
		return true;
	}

	private void addParameters(Collection<ChangeEventParameter> parametersToAdd)
	{
		if (parametersToAdd == null)
		{
			return;
		}
		// Nulls are removed from a private copy, so the caller's collection is left unchanged.
		Collection<ChangeEventParameter> toAdd = new FastList<>(parametersToAdd);
		CollectionUtil.removeAllNullValues(toAdd);
		if (toAdd.isEmpty())
		{
			return;
		}
		// When nothing is held yet, everything is added without the field-by-field duplicate
		// check.
		if (parameters.isEmpty())
		{
			parameters.addAll(toAdd);
			return;
		}
		parameters.addAll(filterNewParameters(toAdd));
	}

	/**
	 * Each candidate is compared only with parameters already held, not with the other candidates.
	 */
	private List<ChangeEventParameter> filterNewParameters(Collection<ChangeEventParameter> parametersToAdd)
	{
		List<ChangeEventParameter> newParameters = new ArrayList<>();
		for (ChangeEventParameter parameterToAdd : parametersToAdd)
		{
			boolean isNew = true;
			for (ChangeEventParameter existingParameter : parameters)
			{
				if (isSameParameter(existingParameter, parameterToAdd))
				{
					isNew = false;
					break;
				}
			}
			if (isNew)
			{
				newParameters.add(parameterToAdd);
			}
		}
		return newParameters;
	}

	private boolean isSameParameter(ChangeEventParameter parameter, ChangeEventParameter other)
	{
		if (parameter.getParameterID() != other.getParameterID())
		{
			return false;
		}
		if (!Util.equals(parameter.getColumnHeader(), other.getColumnHeader()))
		{
			return false;
		}
		if (!Util.equals(parameter.getValue(), other.getValue()))
		{
			return false;
		}
		return true;
	}

	/**
	 * A conflict is a pair with the same ID and column header but different values; if either
	 * event has no parameters, there is no conflict.
	 */
	private boolean hasConflictingParameters(ChangeEvent o)
	{
		if (!o.hasParameters() || !hasParameters())
		{
			return false;
		}
		for (ChangeEventParameter self : parameters)
		{
			for (ChangeEventParameter other : o.parameters)
			{
				if (self.getParameterID() != other.getParameterID())
				{
					continue;
				}
				if (!Util.equals(self.getColumnHeader(), other.getColumnHeader()))
				{
					continue;
				}
				if (!Util.equals(self.getValue(), other.getValue()))
				{
					return true;
				}
			}
		}
		return false;
	}

	void checkContext()
	{
		// Throws when the category needs a context and none is set, or forbids one and one is set;
		// any other answer accepts both.
		ChangeEventManager.RequireContext context = ChangeEventManager.current().categoryRequiresContext(categoryID);
		if (context == ChangeEventManager.RequireContext.YES && contextProvider == null)
		{
			throw new IllegalStateException("snh: context must be set for " + ownerOID + " and " + categoryID);
		}
		else if (context == ChangeEventManager.RequireContext.NO && contextProvider != null)
		{
			throw new IllegalStateException("snh: don't set context for " + ownerOID + " and " + categoryID);
		}
	}
}
