/*
 * Generic envelope that carries a namespace, a Task, a context id and a typed data value through
 * task handling. The copy constructor takes the first three from another package and attaches new
 * data, so a stage can pass results on under the same task and context. Setters are
 * package-private and return this, so only classes in this package can change an envelope, with
 * chained calls.
 */
package com.taobao.message.tree.task;

public class DataPackage<DATA> {

   private String namespace;
   private Task task;
   private String contextId;
   private DATA data;

   public DataPackage(String namespace, Task task, String contextId) {
      this(namespace, task, contextId, null);
   }

   /**
    * dataPackage must not be null; because it is a raw type, its data type need not match DATA.
    */
   public DataPackage(DataPackage dataPackage, DATA data) {
      this(dataPackage.getNamespace(), dataPackage.getTask(), dataPackage.getContextId(), data);
   }

   public DataPackage(String namespace, Task task, String contextId, DATA data) {
      this.namespace = namespace;
      this.task = task;
      this.contextId = contextId;
      this.data = data;
   }

   public String getNamespace() {
      return namespace;
   }

   public Task getTask() {
      return task;
   }

   public String getContextId() {
      return contextId;
   }

   public DATA getData() {
      return data;
   }

   DataPackage<DATA> setTask(Task task) {
      this.task = task;
      return this;
   }

   DataPackage<DATA> setContextId(String contextId) {
      this.contextId = contextId;
      return this;
   }

   DataPackage<DATA> setNamespace(String namespace) {
      this.namespace = namespace;
      return this;
   }

   DataPackage<DATA> setData(DATA data) {
      this.data = data;
      return this;
   }

}
