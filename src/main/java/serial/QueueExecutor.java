package serial;

// A serial executor; runNext() starts the next queued task.
public abstract class QueueExecutor {
    public abstract void runNext();
}
