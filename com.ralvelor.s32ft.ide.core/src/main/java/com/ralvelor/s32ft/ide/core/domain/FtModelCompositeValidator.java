package com.ralvelor.s32ft.ide.core.domain;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Runs validators in the order they were added and stops at the first non-OK status. A validator
 * that returns null has nothing to check and passes.
 */
public class FtModelCompositeValidator implements Validator<FtModel>
{

	private final List<Validator<FtModel>> list = new ArrayList<>();

	/**
	 * Returns this so calls can be chained. Order of addition decides which failure is reported.
	 */
	public FtModelCompositeValidator add(Validator<FtModel> validator)
	{
		list.add(validator);
		return this;
	}

	@Override
	public IStatus validate(FtModel model)
	{
		for (Validator<FtModel> validator : list)
		{
			IStatus status = validator.validate(model);
			// A null status means there was nothing to check.
			if (status != null && !status.isOK()) return status;
		}
		// An empty validator list always yields OK.
		return Status.OK_STATUS;
	}

}
