/*
 * Pairs a task with its arguments so both travel in one Message.
 */
package unnamed;

final class MessageArgs<Data> {
    final AsyncTaskEx task;
    final Data[] args;


    MessageArgs(AsyncTaskEx task, Data... args) {
        this.task = task;
        this.args = args;
    }

}
