package com.ralvelor.s32ft.ide.internal.ui.view;

import com.ralvelor.s32ft.ide.core.domain.FtController;
import com.ralvelor.s32ft.ide.core.domain.FtModel;
import com.ralvelor.s32ft.ide.core.process.FtProcessMonitor;
import com.ralvelor.s32ft.ide.core.process.FtProcessRunnerListener;
import com.ralvelor.s32ft.ide.internal.ui.FtIdeUiActivator;
import com.ralvelor.s32ft.ide.internal.ui.process.FtProcessConsole;
import com.ralvelor.s32ft.ide.internal.ui.view.widgets.FtProgressWithButton;
import com.ralvelor.s32ft.ide.internal.ui.view.widgets.FtWidgetsFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.internal.console.IOConsoleViewer;

/**
 * Implementation of simple section which displays info about execution of FT IDE. It also
 * contains progress bar and button which can be used if running process need to be terminated.
 * Controller listeners are implemented there to receive notifications about FT IDE execution.
 */
public class FtExecutionSection extends FtSectionBase implements FtProcessRunnerListener
{
    /**
     * Controller of FT IDE which manages execution of FT using launch configuration.
     */
    private final FtController ftController;
    
    /**
     * Console which is used for display actual execution of FT IDE.
     */
    private final FtProcessConsole console;
    
    /**
     * Simple status line which displays error message. 
     */
    private FtStatusLine ftStatusLine;
    
    /**
     * Progress with button.
     */
    private FtProgressWithButton progressWithButton;
    
    /**
     * Composite.
     */
    private Composite composite;
    
    /**
     * Console viewer.
     */
    private IOConsoleViewer consoleTextViewer;

    /**
     * Creates execution section which display all important infomrmation
     * about current execution of FT IDE.
     * 
     * @param toolkit toolkit used for UI.
     * @param composite parent composite where is this UI display.
     * @param ftModel FT configuration model.
     * @param ftController controller.
     */
    public FtExecutionSection(FormToolkit toolkit, Composite composite, FtModel ftModel, FtController ftController)
    {
        super(toolkit, ftModel);
            
        this.ftController = ftController;
        
        // The console must exist before createExecutionSection, because the IOConsoleViewer is
        // bound to it there.
        console = new FtProcessConsole();
        
        createExecutionSection(composite);
        // The section listens for process events only once its console and widgets are built.
        // Every callback that touches a widget goes through updateUiFromListener.
        this.ftController.addListener(this);
    }

    @Override
    protected Composite createFormSection(Composite parent, String title, String description)
    {
        Section section = toolkit.createSection(parent, calculateStyle(description));
        // This is the vertical gap in pixels between the section title (or description) and its
        // client composite.
        section.clientVerticalSpacing = CLIENT_VERTICAL_SPACING;
        
        // A description is set only when one is given. createExecutionSection passes null, so this
        // section never shows one.
        if(description != null) section.setDescription(description);
        section.setText(title);
        
        GridData sectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
        section.setLayoutData(sectionData);
        
        Composite client = toolkit.createComposite(section, SWT.NONE);
        section.setClient(client);
     
        return client;
    }

    /**
     * Creates simple execution section. It contains info about executed process
     * which is controlled no launch FT configuration. 
     * 
     * @param parent
     *              Composite of parent 
     */
    private void createExecutionSection(Composite parent)
    {
        // This composite is also what updateUiFromListener checks for disposal and uses to reach
        // the Display.
        composite = createFormSection(parent, ViewMessages.FtExecutionSection_execution, null);
        
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayoutData(gridData);
     
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        layout.makeColumnsEqualWidth = false;
        composite.setLayout(layout);
        
        // Progress container.
        Composite progressContainer = toolkit.createComposite(composite, SWT.NONE);
        // The progress area grabs width only, so the console below gets all the spare height.
        GridDataFactory.fillDefaults()
            .grab(true, false)
            .align(SWT.FILL, SWT.TOP)
            .applyTo(progressContainer);
        
        layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        progressContainer.setLayout(layout);
        
        progressWithButton = FtWidgetsFactory.getInstance().createProgressWithButton(toolkit, progressContainer);
        // The button only requests termination. The UI changes when terminating() and finished()
        // are called back.
        progressWithButton.addButtonAction(() -> ftController.terminate());
        
        GridDataFactory.fillDefaults()
            .align(SWT.FILL, SWT.CENTER)
            .grab(true, false)
            .applyTo(progressWithButton.getControl());
        
        // Message line.
        ftStatusLine = new FtStatusLine(progressContainer);
        GridDataFactory.fillDefaults()
            .align(SWT.FILL, SWT.CENTER)
            .applyTo(ftStatusLine);
        
        // Console
        Composite consoleContainer = new Composite(composite, SWT.BORDER);
        // The console container grabs in both directions and takes whatever space the progress
        // area leaves.
        GridDataFactory.fillDefaults()
            .grab(true, true)
            .applyTo(consoleContainer);
        
        layout = new GridLayout();
        layout.numColumns = 1;
        layout.marginWidth = 0;
        consoleContainer.setLayout(layout);
        
        consoleTextViewer = new IOConsoleViewer(consoleContainer, console);
        Control control = consoleTextViewer.getControl();
        // The viewer is set read-only so nothing typed can be entered into the console.
        consoleTextViewer.setReadOnly();
        consoleTextViewer.setAutoScroll(true);
        
        // Throwable is caught so a font failure cannot stop the layout below from being applied.
        // The console then keeps its default font.
        try
        {
            control.setFont(SWTFontUtils.getMonospacedFont(control.getDisplay()));
        }
        catch (Throwable e)
        {
            FtIdeUiActivator.getInstance().logError("Cannot get monospaced font.", e);
        }
        
        GridDataFactory.fillDefaults()
            .align(SWT.FILL, SWT.FILL)
            .grab(true, true)
            .applyTo(control);
    }
    
    /**
     * Creates status based on the termination code.
     * 
     * @return status.
     */
    private IStatus getTerminationStatus()
    {
        // A user termination is reported as such, whatever exit value the killed process left.
        if(ftController.isTerminated())
            return FtIdeUiActivator.getInstance().createStatus(IStatus.ERROR,
                     ViewMessages.FtExecutionSection_process_terminated_by_user);
        
        int code = ftController.getExitValue();
        
        // Codes 0 to 4 have their own messages. Any other code is shown in upper-case hex, e.g.
        // 255 gives "FF" and -1 gives "FFFFFFFF".
        switch(code)
        {
            case 0: return FtIdeUiActivator.getInstance().createStatus(IStatus.INFO,
                    ViewMessages.FtExecutionSection_finished_successfully);
            case 1: return FtIdeUiActivator.getInstance().createStatus(IStatus.ERROR,
                    ViewMessages.FtExecutionSection_finished_with_error_1);
            case 2: return FtIdeUiActivator.getInstance().createStatus(IStatus.ERROR,
                    ViewMessages.FtExecutionSection_finished_with_error_2);
            case 3: return FtIdeUiActivator.getInstance().createStatus(IStatus.ERROR,
                    ViewMessages.FtExecutionSection_finished_with_error_3);
            case 4: return FtIdeUiActivator.getInstance().createStatus(IStatus.ERROR,
                    ViewMessages.FtExecutionSection_finished_with_error_4);
            default: return FtIdeUiActivator.getInstance().createStatus(IStatus.ERROR,
                    NLS.bind(ViewMessages.FtExecutionSection_finished_with_error_default, String.format("%X", code)));
        }
    }
    
    /**
     * Starts execution UI.
     */
    private void start()
    {
        progressWithButton.start();
        ftStatusLine.setStatus(FtIdeUiActivator.getInstance().createStatus(IStatus.INFO,
                ViewMessages.FtExecutionSection_in_the_progress));
    }

    /**
     * Sets status of FT IDE execution.
     * 
     * @param status
     *              status
     */
    private void setStatus(IStatus status)
    {
        ftStatusLine.setStatus(status);
    }
    
    /*
     * -----------------------------------------------------------
     * FtProcessRunnerListener
     * -----------------------------------------------------------
     */
   
    @Override
    public void executing()
    {
        // The wrapping settings are read from the model at the start of each run. If they fail,
        // the error is logged and the run UI still starts.
        try
        {
            console.configureWordWrapper(
                ftModel.getEnableWrapTextInConsole(),
                ftModel.getMaxCharCountInLineInConsole(),
                ftModel.getInsertedNewLineTextInConsole());
        }
        catch(Throwable e)
        {
            FtIdeUiActivator.getInstance().logError("Cannot configure word wrapper", e);
        }
        
        // The console is cleared on every new run, so output from the previous process is not
        // mixed in.
        console.clearConsole();
        
        updateUiFromListener(() ->
        {
            start();
        });
    }
    
    @Override
    public void processMonitorCreated(FtProcessMonitor monitor)
    {
        // The new process's streams are attached to the console directly, without going through
        // the UI thread.
        console.connect(monitor.getStreamsProxy());
    }
    
    @Override
    public void executingFailed(Exception e)
    {
        updateUiFromListener(() ->
        {
            IStatus status;
            
            // A CoreException keeps its own status. Any other exception is wrapped in an error
            // status carrying its message.
            if(e instanceof CoreException) status = ((CoreException) e).getStatus();
            else status = FtIdeUiActivator.getInstance().createError(
                    NLS.bind(ViewMessages.FtExecutionSection_execution_failed_0, e.getMessage()), e);

            // The failure is both logged and shown in the status line.
            FtIdeUiActivator.getInstance().log(status);
            
            stopUi(status);
        });
    }

    @Override
    public void finished()
    {
        updateUiFromListener(() ->
        {
            stopUi(getTerminationStatus());
        });
    }

    @Override
    public void finishing()
    {
    }

    @Override
    public void operationNotStarted(String reason)
    {
        updateUiFromListener(() ->
        {
            // The progress is not stopped here. The button is disabled and the reason is shown as
            // an error.
            progressWithButton.setButtonEnabled(false);
            ftStatusLine.setStatus(FtIdeUiActivator.getInstance().createStatus(IStatus.ERROR, reason));
        });
    }
    
    private void stopUi(IStatus status)
    {
        progressWithButton.stop();
        setStatus(status);
    }

    @Override
    public void terminating()
    {
        updateUiFromListener(() ->
        {
            // The button is disabled while termination is pending, so terminate is not requested
            // twice.
            progressWithButton.setButtonEnabled(false);
            ftStatusLine.setStatus(
                    FtIdeUiActivator.getInstance().createStatus(IStatus.INFO,
                            ViewMessages.FtExecutionSection_terminate_process));
        });
    }

    
    /*
     * -----------------------------------------------------------
     * Private
     * -----------------------------------------------------------
     */
    /**
     * Informs UI about some update of model. This update is pre-scheduled.
     * 
     * @param runnable
     *              runnable
     */
    private void updateUiFromListener(Runnable runnable)
    {
        // Callbacks may come from a non-UI thread, so widget work is queued with asyncExec, which
        // does not wait. Disposal is checked when scheduling and again when the update runs. Once
        // the composite is disposed, updates are dropped.
        if(composite.isDisposed() == false)
            composite.getDisplay().asyncExec(() ->
            {
                if(composite.isDisposed() == false)
                    runnable.run();
            });
    }
}
