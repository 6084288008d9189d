/*
 * Stand-in for the e4 workbench, which cannot be assembled here. It does only the host's part:
 * a window with a toolbar, an e4 context with the services DocTablePart injects, the part made
 * through e4 injection, and a folder handed to it as the active selection.
 */
package com.brametix.workbench;

import com.brametix.document.parts.DocTablePart;
import com.brametix.entity.MyFolder;
import com.brametix.model.type.MediaType;

import java.util.List;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.internal.workbench.ModelServiceImpl;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.impl.ApplicationFactoryImpl;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class Workbench {

	/**
	 * Arguments: the folder to show, then "sub" to take in its sub-folders.
	 */
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Documents");
		shell.setSize(900, 500);
		IEclipseContext context = open(shell);
		select(context, args.length > 0 ? args[0] : ".", args.length > 1 && "sub".equals(args[1]));
		shell.open();
		while(!shell.isDisposed()) {
			if(!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * Lays out the toolbar and the part's composite in shell and makes the part in a new context.
	 */
	public static IEclipseContext open(Shell shell) {
		Display display = shell.getDisplay();
		GridLayoutFactory.fillDefaults().applyTo(shell);
		ToolBar toolBar = new ToolBar(shell, SWT.FLAT);
		Composite parent = new Composite(shell, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(parent);

		IEclipseContext context = EclipseContextFactory.create("workbench");
		context.set(Composite.class, parent);
		context.set(MApplication.class, ApplicationFactoryImpl.eINSTANCE.createApplication());
		context.set(IEventBroker.class, new EventBroker());
		context.set(IExtensionRegistry.class, RegistryFactory.createRegistry(null, null, null));
		context.set(EModelService.class, new ModelServiceImpl(context));
		context.set(UISynchronize.class, new UISynchronize() {
			@Override
			public void syncExec(Runnable runnable) {
				display.syncExec(runnable);
			}

			@Override
			public void asyncExec(Runnable runnable) {
				display.asyncExec(runnable);
			}

			@Override
			protected boolean isUIThread(Thread thread) {
				return display.getThread() == thread;
			}

			@Override
			protected void showBusyWhile(Runnable runnable) {
				BusyIndicator.showWhile(display, runnable);
			}

			@Override
			protected boolean dispatchEvents() {
				return display.readAndDispatch();
			}
		});
		DocTablePart part = ContextInjectionFactory.make(DocTablePart.class, context);
		context.set(DocTablePart.class, part);

		ToolItem groupBy = new ToolItem(toolBar, SWT.CHECK);
		groupBy.setText("Group by");
		groupBy.setSelection(true);
		groupBy.addListener(SWT.Selection, e -> part.toggleGrouping());
		ToolItem filter = new ToolItem(toolBar, SWT.CHECK);
		filter.setText("Filter");
		filter.addListener(SWT.Selection, e -> part.toggleFilter());
		return context;
	}

	/**
	 * Hands the folder at path to the part as the active selection, as the folder view does.
	 */
	public static MyFolder select(IEclipseContext context, String path, boolean subOpen) {
		MyFolder folder = new MyFolder(path, MediaType.Document);
		folder.setSubOpen(subOpen);
		context.set(IServiceConstants.ACTIVE_SELECTION, List.of(folder));
		return folder;
	}
}
