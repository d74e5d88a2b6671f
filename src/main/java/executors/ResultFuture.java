package executors;

import futures.BaseFuture;

// The future a scheduled callable completes.
public class ResultFuture extends BaseFuture {
}
