/*
 * Walks the cache directory on the task pool and deletes each plain file for which the predicate,
 * passed as the single execute argument, returns true; directories are descended into but not
 * removed.
 */
package unnamed;

import java.io.File;

final class FileDeleteTask extends AsyncTaskEx {
	final CacheBase cache;

	FileDeleteTask(CacheBase cache) {
		super();
		this.cache = cache;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return this.deleteFiles((DeletePredicate[]) params);
	}

	private Void deleteFiles(DeletePredicate... del) {
		// Any Throwable during the walk is swallowed and ends the walk early; the task result is
		// null either way.
		try {
			this.deleteRecursively(cache.directory, del[0]);
		} catch (Throwable e) {
		}

		return null;
	}

	private void deleteRecursively(File file, DeletePredicate del) {
		if (file.isDirectory()) {
			String[] names = file.list();
			int count = names.length;

			for (int index = 0; index < count; ++index) {
				String name = names[index];
				this.deleteRecursively(new File(file, name), del);
			}
		} else if (del != null && del.shouldDelete()) {
			file.delete();
		}

	}
}
