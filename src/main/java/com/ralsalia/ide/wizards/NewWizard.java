/*
 * PlanNamePage checks the name on every edit and enables Finish only for a non-empty name not yet
 * on disk. performFinish then makes sure the TCT workspace project exists and is open, creates the
 * plan folder and its .pln file, copies the config if there is one, and opens the plan editor. On
 * any failure it prints the error, shows it on the page and returns false, so the wizard stays
 * open; resources made before the failure remain.
 */
package com.ralsalia.ide.wizards;

import com.ralsalia.ide.Activator;
import com.ralsalia.ide.Messages;
import com.ralsalia.ide.common.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.ide.IDE;

/**
 * Creates <plan>/<plan>.pln with an empty Plan in the TCT workspace project, gives the plan a copy
 * of the workspace's MainConfig.xml, and opens it in the plan editor.
 */
public class NewWizard extends Wizard implements INewWizard {
	/**
	 * Written as UTF-8 bytes, matching the encoding its XML declaration names.
	 */
	private static final String EMPTY_PLAN = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Plan>\n</Plan>\n";
	private PlanNamePage page;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle("New Plan");
	}

	@Override
	public void addPages() {
		page = new PlanNamePage();
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		String planName = page.getPlanName();
		try {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(Messages.getString("COMMON_TCT_WORKSPACE"));
			if (!project.exists()) {
				project.create(null);
			}
			if (!project.isOpen()) {
				project.open(null);
			}
			// Brings the workspace in line with the disk before resources are created in it.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			IFolder folder = project.getFolder(planName);
			// Throws if the folder is already in the workspace; the name page refuses names
			// already present on disk.
			folder.create(true, true, null);
			IFile planFile = folder.getFile(planName + Messages.getString("COMMON_PLAN_EXTENTION"));
			planFile.create(new ByteArrayInputStream(EMPTY_PLAN.getBytes(StandardCharsets.UTF_8)), true, null);
			File mainConfig = new File(Utility.getWorkspacePath(), Utility.MAIN_CONFIG_XML);
			// Skipped when the workspace has no such file; the plan then starts without its own
			// copy.
			if (mainConfig.isFile()) {
				Utility.copy(mainConfig, new File(folder.getLocation().toFile(), Utility.MAIN_CONFIG_XML));
				// The copy is made through java.io, so the folder is refreshed for the workspace
				// to list the new file.
				folder.refreshLocal(IResource.DEPTH_ONE, null);
			}
			IDE.openEditor(Activator.getActiveWorkbenchWindow().getActivePage(), planFile, "com.ralsalia.ide.editors.MultiPageEditor");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Showing the message and returning false keeps the wizard open for another try.
			page.setErrorMessage(e.getMessage());
			return false;
		}
	}

	/**
	 * Asks for the plan name; an empty name or one already used in the TCT workspace is refused.
	 */
	public static class PlanNamePage extends WizardPage {
		private Text planNameText;

		public PlanNamePage() {
			super("planNamePage");
			setTitle("New Plan");
			setDescription("Enter the name of the new plan.");
			// Finish stays disabled until validate accepts a name.
			setPageComplete(false);
		}

		public void createControl(Composite parent) {
			Composite container = new Composite(parent, SWT.NONE);
			container.setLayout(new GridLayout(2, false));
			new Label(container, SWT.NONE).setText("Plan name:");
			planNameText = new Text(container, SWT.BORDER | SWT.SINGLE);
			planNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Validation runs on every edit, so Finish always follows the current text.
			planNameText.addModifyListener(e -> validate());
			setControl(container);
		}

		private void validate() {
			String planName = getPlanName();
			if (planName.isEmpty()) {
				setErrorMessage("Enter a plan name.");
			} else if (new File(Utility.getWorkspacePath(), planName).exists()) {
				setErrorMessage("A plan named " + planName + " already exists.");
			} else {
				setErrorMessage(null);
			}
			// The page is complete exactly when neither check above set an error.
			setPageComplete(getErrorMessage() == null);
		}

		public String getPlanName() {
			return planNameText.getText().trim();
		}
	}
}
