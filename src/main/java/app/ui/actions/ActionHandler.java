/*
 * Callback that receives a download record together with the action chosen for it.
 */
package app.ui.actions;

import app.model.DownloadInfo;
import app.ui.Action;

public interface ActionHandler
{
	public abstract void handle(DownloadInfo node, Action cmdPrimary);
}
