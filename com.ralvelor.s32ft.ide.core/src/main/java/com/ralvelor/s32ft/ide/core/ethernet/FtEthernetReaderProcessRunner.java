package com.ralvelor.s32ft.ide.core.ethernet;

import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.domain.FtModelValidator;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunner;

import java.util.List;

/**
 * Abstract runner to parse the FTM configuration of possible Ethernet edvices and returns the list of devices in string
 * CSV format. Each device is returned on the new line with the following format:
 * <ol>
 * <li><code><b>&lt;port&gt;</b></code> the name of the port of the Ethernet device.</li>
 * <li><code><b>&lt;description&gt;</b></code> the description of the Ethernet device.</li>
 * <li><code><b>&lt;MAC&gt;</b></code> the MAC address of the device.</li>
 * </ol>
 * 
 * @see FtProcessRunner
 */
public abstract class FtEthernetReaderProcessRunner extends FtProcessRunner<FtModel> {

	/**
	 * Creates new FtEthernetReaderProcessRunner.
	 */
	public FtEthernetReaderProcessRunner() {
		super(false);
	}

	/**
	 * This is final so subclasses supply only the validator, model and arguments. All three
	 * getters are called on every start, left to right.
	 */
	@Override
	public final boolean start() {
		return super.start(getValidator(), getModel(), getArguments());
	}

	/**
	 * Returns the validator for FTM model.
	 * 
	 * @return validator for FTM model.
	 */
	protected abstract FtModelValidator getValidator();

	/**
	 * Returns the FTM model to build the command line arguments.
	 * 
	 * @return FTM model to use.
	 */
	protected abstract FtModel getModel();

	/**
	 * Returns the build command line arguments.
	 * 
	 * @return build command line arguments.
	 */
	protected abstract List<String> getArguments();
}
