// Stand-in for the host's base class of resource factories.
package com.garmedor.resources;

public abstract class ResourceFactory implements IResourceFactory
{
}
