/*
 * Builds overlays by replaying the user's pending mutation batches over documents and storing each
 * changed document's final contents with the id of the last batch that touched it.
 */
package storage;

import java.util.List;
import java.util.Map;

import mutations.MutationBatch;

/**
 * The local view of documents: cached contents with the user's pending mutations applied.
 */
public class LocalDocuments {
    private final MutationQueue mutationQueue;
    private final OverlayCache overlayCache;

    public LocalDocuments(DocumentCache documentCache, MutationQueue mutationQueue, OverlayCache overlayCache, IndexManager indexManager) {
        this.mutationQueue = mutationQueue;
        this.overlayCache = overlayCache;
    }

    /** Applies the pending batches in order to each document and saves the result as its overlay. */
    public void recalculateOverlays(Map<String, String> documents) {
        List<MutationBatch> batches = mutationQueue.getAllBatches();
        for (Map.Entry<String, String> document : documents.entrySet()) {
            String contents = document.getValue();
            // -1 marks that no batch touched the document; the check below then skips the save, so
            // any overlay already stored for it stays as it was.
            int largestBatchId = -1;
            // Later batches overwrite earlier ones rather than merge. With batches 3 {a: x} and 5
            // {a: y}, document a ends as y with id 5, which is the largest only because the
            // batches arrive in batch order.
            for (MutationBatch batch : batches) {
                if (batch.mutations.containsKey(document.getKey())) {
                    contents = batch.mutations.get(document.getKey());
                    largestBatchId = batch.batchId;
                }
            }
            if (largestBatchId >= 0) {
                overlayCache.saveOverlay(document.getKey(), largestBatchId, contents);
            }
        }
    }
}
